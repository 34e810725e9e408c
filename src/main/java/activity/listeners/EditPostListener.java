/*
 * Handles media picking, post deletion and attachment removal on the edit-post screen.
 * onActivityResult resolves picked URIs to files, sends images to a background FileUploadTask,
 * keeps other files up to 25 MB and appends the kept paths to the activity's imagePaths list.
 * onClick removes an entry from imagePaths. For entries that point to a web address, it also
 * records the attachment id in removedAttachmentIdsBuilder, which the activity keeps across
 * deletes. onActionClick asks for confirmation, and onBackPressed defers to the activity.
 */
package activity.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.staff.EditPostActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.MediaModel;

import app.listeners.ActionDialogListener;
import base.BackActionListener;
import base.BackNavigationListener;
import callbacks.CompressionCallback;
import logging.LogUtils;
import dialog.AlertDialogBuilder;
import task.FileUploadTask;
import util.FilePathResolver;

import com.calleria.grasshoppers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class EditPostListener implements BackActionListener, OnRecyclerItemClickListener, BackNavigationListener, ActivityResultCallback {
    public final EditPostActivity activity;


    public EditPostListener(EditPostActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // Null or cancelled results are ignored.
        if (activityResult != null && activityResult.getResultCode() == Activity.RESULT_OK) {
            FilePathResolver filePathResolver = new FilePathResolver(this.activity);
            ArrayList<Uri> uris = new ArrayList<>();
            Intent intent = activityResult.getData();
            // A single pick comes as the intent's data URI; multiple picks are read with
            // LogUtils.getUris.
            if (intent.getData() != null) {
                uris.add(intent.getData());
            }else {
                uris.addAll(LogUtils.getUris(intent));
            }

            if (!uris.isEmpty()) {
                ArrayList<String> paths = new ArrayList<>();
                Iterator<Uri> it = uris.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Uri uri = it.next();
                    File file = new File(filePathResolver.resolvePath(uri));
                    // Images are compressed in the background; other files are limited to 25 MB
                    if (CommonUtils.getMimeType(activity.getApplicationContext(), uri).contains("image") && !uri.toString().contains(".grasshopper")) {
                        LogUtils.log("Before Compression: " + LogUtils.formatSize(file.length()));

                        try {
                            FileUploadTask fileUploadTask = new FileUploadTask(activity);
                            fileUploadTask.mode = 16;
                            fileUploadTask.filePath = file.getAbsolutePath();
                            // The image is not added to paths in this loop. The list is handed to
                            // the CompressionCallback with this listener.
                            fileUploadTask.callback = new CompressionCallback(this, paths, 7, 0);
                            fileUploadTask.execute();
                        }catch (Exception e) {
                            e.printStackTrace();
                            new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                            return;
                        }
                    }else if (file.length() / 1048576.0 <= 25) {
                        paths.add(file.getAbsolutePath());
                    }else {
                        new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                        // The early return discards every path collected so far in this pick.
                        return;
                    }
                }


                activity.rvImages.setVisibility(View.VISIBLE);
                // New models are appended after existing entries, but their index i starts at 0
                // for each pick.
                for (int i = 0; i < paths.size(); i++) {
                    String mimeType = CommonUtils.getMimeType(this.activity.getApplicationContext(), Uri.parse(paths.get(i)));
                    this.activity.imagePaths.add(new MediaModel(i, mimeType, "", paths.get(i)));
                }
                this.activity.adapterImages.setData(this.activity.imagePaths);
            }else {
                CommonUtils.showToast(activity, activity.getString(R.string.err_select_image));
            }
        }
    }

    @Override 
    public final void onActionClick() {
        // Deletion happens only through the ActionDialogListener built with this listener and code
        // 8.
        new AlertDialogBuilder(this.activity, this.activity.getString(
                R.string.alert_delete_post), this.activity.getString(R.string.alert_yes), this.activity.getString(R.string.alert_no), new ActionDialogListener(this, 8), 0);
    }

    @Override 
    public final void onClick(View view, int position, Object item) {
        if (view.getId() == R.id.ivDeleteImage) {
            try {
                ArrayList<MediaModel> imagePaths = activity.imagePaths;
                if (imagePaths != null && imagePaths.size() > 0) {
                    // Already uploaded attachments are remembered so the server can delete them
                    if (activity.imagePaths.get(position).getAttachments_path().toLowerCase().startsWith("http")) {
                        // Each id is followed by a comma, so removing ids 12 and then 15 leaves
                        // "12,15," in the builder.
                        activity.removedAttachmentIdsBuilder.append(activity.imagePaths.get(position).getAttachments_id());
                        activity.removedAttachmentIdsBuilder.append(",");
                    }
                    // The id has to be read before this removal, because afterwards the entry at
                    // position is gone.
                    activity.imagePaths.remove(position);
                    if (activity.imagePaths.size() > 0) {
                        activity.adapterImages.setData(activity.imagePaths);
                        activity.adapterImages.notifyDataSetChanged();
                    }else {
                        // The recycler is hidden when the last entry goes, instead of an empty
                        // list being passed to the adapter.
                        activity.rvImages.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e) {
                // Errors such as a bad position are only printed.
                e.printStackTrace();
            }

        }else {
            view.getId();
        }
    }


    @Override
    public final void onBackPressed() {
        activity.onBackPressed();
    }
}
