// Stand-in for the file picker library (io.github.chochanaresh:filepicker), which is not served here:
// a request to pick documents of the given MIME types.
package com.nareshchocha.filepickerlibrary.models;

import java.util.List;

public class DocumentFilePickerConfig {

    /**
     * This stub reads only allowMultiple and mimeTypes. The library also shows the icon and texts
     * in its dialogs.
     */
    private final Integer popUpIcon;
    private final String popUpText;
    private final Boolean allowMultiple;
    private final Integer maxFiles;
    private final List<String> mimeTypes;
    private final String askPermissionTitle;
    private final String askPermissionMessage;
    private final String settingPermissionTitle;
    private final String settingPermissionMessage;

    public DocumentFilePickerConfig(Integer popUpIcon, String popUpText, Boolean allowMultiple, Integer maxFiles,
                                    List<String> mimeTypes, String askPermissionTitle, String askPermissionMessage,
                                    String settingPermissionTitle, String settingPermissionMessage) {
        this.popUpIcon = popUpIcon;
        this.popUpText = popUpText;
        this.allowMultiple = allowMultiple;
        this.maxFiles = maxFiles;
        this.mimeTypes = mimeTypes;
        this.askPermissionTitle = askPermissionTitle;
        this.askPermissionMessage = askPermissionMessage;
        this.settingPermissionTitle = settingPermissionTitle;
        this.settingPermissionMessage = settingPermissionMessage;
    }

    public boolean isAllowMultiple() {
        return allowMultiple != null && allowMultiple;
    }

    // The MIME types to offer; any file when none were given
    public List<String> getMimeTypes() {
        return mimeTypes;
    }
}
