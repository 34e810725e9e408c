// Stand-in for the file picker library (io.github.chochanaresh:filepicker), which is not served here.
// The Builder returns the platform's pick Intent for what was configured, so the chosen Uri
// (getData, or getClipData for several) comes back in the activity result.
package com.nareshchocha.filepickerlibrary.ui;

import android.content.Context;
import android.content.Intent;

import com.nareshchocha.filepickerlibrary.models.DocumentFilePickerConfig;
import com.nareshchocha.filepickerlibrary.models.PickMediaConfig;
import com.nareshchocha.filepickerlibrary.models.PopUpConfig;

import java.util.ArrayList;
import java.util.List;

public class FilePicker {

    public static class Builder {

        private PopUpConfig popUpConfig;
        private PickMediaConfig mediaConfig;
        private DocumentFilePickerConfig documentConfig;

        /**
         * The context is ignored in this stub; the library's builder uses it to create an intent
         * for its own picker activity.
         */
        public Builder(Context context) {
        }

        public Builder setPopUpConfig(PopUpConfig popUpConfig) {
            this.popUpConfig = popUpConfig;
            return this;
        }

        public Builder addPickMedia(PickMediaConfig config) {
            this.mediaConfig = config;
            return this;
        }

        public Builder addPickDocumentFile(DocumentFilePickerConfig config) {
            this.documentConfig = config;
            return this;
        }

        public Intent pickMediaBuild(PickMediaConfig config) {
            return pickIntent(mediaTypes(config), config.isAllowMultiple());
        }

        // One pick Intent for everything configured (the maximum file count is not enforced)
        public Intent build() {
            List<String> types = new ArrayList<>();
            boolean multiple = false;
            if (mediaConfig != null) {
                types.addAll(mediaTypes(mediaConfig));
                multiple = mediaConfig.isAllowMultiple();
            }
            if (documentConfig != null) {
                List<String> documentTypes = documentConfig.getMimeTypes();
                if (documentTypes == null || documentTypes.isEmpty()) {
                    types.add("*/*");
                } else {
                    types.addAll(documentTypes);
                }
                multiple = multiple || documentConfig.isAllowMultiple();
            }
            Intent intent = pickIntent(types, multiple);
            // Only the chooser title of the pop-up configuration is used here, as an extra on the
            // pick intent; the library instead shows its own pop-up of pick options.
            if (popUpConfig != null && popUpConfig.getChooserTitle() != null) {
                intent.putExtra(Intent.EXTRA_TITLE, popUpConfig.getChooserTitle().trim());
            }
            return intent;
        }

        private static List<String> mediaTypes(PickMediaConfig config) {
            List<String> types = new ArrayList<>();
            switch (config.getPickMediaType()) {
                case ImageOnly:
                    types.add("image/*");
                    break;
                case VideoOnly:
                    types.add("video/*");
                    break;
                default:
                    types.add("image/*");
                    types.add("video/*");
                    break;
            }
            return types;
        }

        private static Intent pickIntent(List<String> types, boolean multiple) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (types.size() == 1) {
                intent.setType(types.get(0));
            } else {
                intent.setType("*/*");
                if (!types.contains("*/*")) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
                }
            }
            if (multiple) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            return intent;
        }
    }
}
