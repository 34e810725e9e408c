/*
 * Turns the result of a media picker into attachments on the add-post screen, and handles deleting
 * an attachment or going back. onActivityResult collects one or many picked URIs and resolves each
 * to a file. Images go to a background FileUploadTask, and other files up to 25 MB are kept. The
 * kept paths are appended to the activity's attachments list and the adapter is refreshed. onClick
 * removes an attachment from that same shared list by position, and onBackPressed defers to the
 * activity.
 */
package activity.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.staff.AddPostActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.MediaModel;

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

public final class AddPostMediaListener implements OnRecyclerItemClickListener, BackNavigationListener, ActivityResultCallback {
    public final AddPostActivity activity;


    public AddPostMediaListener(AddPostActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final void onActivityResult(Object result) {
        // Only a RESULT_OK result is handled, so a cancelled picker leaves the attachments
        // untouched.
        ActivityResult activityResult = (ActivityResult) result;
        if (activityResult != null && activityResult.getResultCode() == Activity.RESULT_OK) {
            FilePathResolver filePathResolver = new FilePathResolver(this.activity);
            ArrayList<Uri> uris = new ArrayList<>();
            Intent intent = activityResult.getData();
            // A single pick arrives as the intent's data URI. When that is absent, the URIs are
            // gathered with LogUtils.getUris, as for a multiple pick.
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
                            // Image paths are not added to paths here. The list is handed to the
                            // CompressionCallback together with this listener.
                            FileUploadTask fileUploadTask = new FileUploadTask(activity);
                            fileUploadTask.mode = 16;
                            fileUploadTask.filePath = file.getAbsolutePath();
                            fileUploadTask.callback = new CompressionCallback(this, paths, 5, 0);
                            fileUploadTask.execute();
                        }catch (Exception e) {
                            e.printStackTrace();
                            new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                            return;
                        }
                    }else if (file.length() / 1048576.0 <= 25) {
                        paths.add(file.getAbsolutePath());
                    }else {
                        // A rejected file ends the whole batch: the dialog is shown and none of
                        // the paths gathered so far are attached.
                        new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                        return;
                    }
                }

                activity.imagesRecycler.setVisibility(View.VISIBLE);
                // i counts within this batch only, so MediaModel indices restart at 0 for every
                // pick even though the new models are appended after existing attachments.
                for (int i = 0; i < paths.size(); i++) {
                    String mimeType = CommonUtils.getMimeType(this.activity.getApplicationContext(), Uri.parse(paths.get(i)));
                    this.activity.attachments.add(new MediaModel(i, mimeType, "", paths.get(i)));
                }
                this.activity.imageAdapter.setData(this.activity.attachments);
            }else {
                CommonUtils.showToast(activity, activity.getString(R.string.err_select_image));
            }
        }
    }


    @Override 
    public final void onClick(View view, int position, Object item) {
        if (view.getId() == R.id.ivDeleteImage) {
            try {
                ArrayList<MediaModel> attachments = activity.attachments;
                // The position comes from the adapter. An out-of-range position throws inside the
                // try and is only printed.
                if (attachments != null && attachments.size() > 0) {
                    activity.attachments.remove(position);
                    if (activity.attachments.size() > 0) {
                        activity.imageAdapter.setData(activity.attachments);
                        activity.imageAdapter.notifyDataSetChanged();
                    }else {
                        // When the last attachment goes, the recycler is hidden rather than
                        // refreshed with an empty list.
                        activity.imagesRecycler.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            view.getId();
        }

    }


    @Override 
    public final void onBackPressed() {
        this.activity.onBackPressed();
    }
}
