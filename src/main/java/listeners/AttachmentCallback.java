/*
 * Handles both the result of the picker for a learning story and the delete button in its
 * attachment list. A successful result becomes a list of Uris, and each Uri is resolved to a local
 * file. Images go to a FileUploadTask in mode 16, whose CompressionCallback appends the compressed
 * path to the shared files list, while other files up to 25 MB are added to that list directly.
 * That list then replaces the activity's attachments, which the delete click later shrinks one at
 * a time.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.staff.AddLearningStoryActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.MediaModel;

import com.calleria.grasshoppers.R;

import java.io.File;
import java.util.ArrayList;

import callbacks.CompressionCallback;
import dialog.AlertDialogBuilder;
import logging.LogUtils;
import task.FileUploadTask;
import util.FilePathResolver;

/**
 * The learning story's file: the picker's result (images compressed, other files 25 MB at most)
 * and the removal of the picked file.
 */
public final class AttachmentCallback implements ActivityResultCallback<ActivityResult>, OnRecyclerItemClickListener {
    public final AddLearningStoryActivity activity;

    public AttachmentCallback(AddLearningStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // A null result or a cancelled pick returns without touching the attachments.
        if (result == null || result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        FilePathResolver filePathResolver = new FilePathResolver(activity);
        ArrayList<Uri> uriList = new ArrayList<>();
        Intent intent = result.getData();
        // A single pick arrives as the intent's data Uri; when it is absent, several Uris are read
        // through LogUtils.getUris.
        if (intent.getData() != null) {
            uriList.add(intent.getData());
        } else {
            uriList.addAll(LogUtils.getUris(intent));
        }
        if (uriList.isEmpty()) {
            CommonUtils.showToast(activity, activity.getString(R.string.err_select_image));
            return;
        }
        ArrayList<String> files = new ArrayList<>();
        for (Uri uri : uriList) {
            File file = new File(filePathResolver.resolvePath(uri));
            // Images are compressed unless their Uri contains ".grasshopper"; such images fall
            // through to the same size check as other files.
            if (CommonUtils.getMimeType(activity.getApplicationContext(), uri).contains("image") && !uri.toString().contains(".grasshopper")) {
                LogUtils.log("Before Compression: " + LogUtils.formatSize(file.length()));
                try {
                    FileUploadTask fileUploadTask = new FileUploadTask(activity);
                    fileUploadTask.mode = 16;
                    fileUploadTask.filePath = file.getAbsolutePath();
                    // The callback gets the files list itself, so each compressed path lands in
                    // the same list that fills the attachments below.
                    fileUploadTask.callback = new CompressionCallback(this, files, 8, 0);
                    fileUploadTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If setting up or starting the task throws, a size-limit alert is shown and
                    // the whole pick is dropped, including files already collected.
                    new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                    return;
                }
            } else if (file.length() / 1048576.0 <= 25) {
                files.add(file.getAbsolutePath());
            } else {
                new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                // One oversized file abandons the whole pick before the attachments are changed.
                return;
            }
        }
        activity.imagesRecycler.setVisibility(View.VISIBLE);
        // The attachments are replaced, not appended to; each MediaModel gets its index in files
        // as its first argument and a MIME type looked up from the path.
        activity.attachments.clear();
        for (int i = 0; i < files.size(); i++) {
            String type = CommonUtils.getMimeType(activity.getApplicationContext(), Uri.parse(files.get(i)));
            activity.attachments.add(new MediaModel(i, type, "", files.get(i)));
        }
        activity.imageAdapter.setData(activity.attachments);
    }

    @Override
    public final void onClick(View view, int position, Object item) {
        // The position check ignores clicks beyond the list's end, and the recycler is hidden once
        // the last attachment is removed.
        if (view.getId() == R.id.ivDeleteImage && position < activity.attachments.size()) {
            activity.attachments.remove(position);
            activity.imageAdapter.setData(activity.attachments);
            activity.imageAdapter.notifyDataSetChanged();
            if (activity.attachments.isEmpty()) {
                activity.imagesRecycler.setVisibility(View.GONE);
            }
        }
    }
}
