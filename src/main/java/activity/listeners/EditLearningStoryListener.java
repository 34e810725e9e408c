/*
 * Handles media picking, deletion confirmation and attachment removal on the learning story edit
 * screen. onActivityResult resolves every picked URI to a file, starts background compression for
 * images and keeps other files up to 25 MB. It then replaces the activity's mediaList with the
 * kept paths and sets hasExistingMedia. onActionClick only opens a confirmation dialog, and
 * onClick removes an entry from the same mediaList by position.
 */
package activity.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.staff.EditLearningStoryActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.MediaModel;

import app.listeners.ActionDialogListener;
import base.BackActionListener;
import callbacks.CompressionCallback;
import logging.LogUtils;
import dialog.AlertDialogBuilder;
import task.FileUploadTask;
import util.FilePathResolver;

import com.calleria.grasshoppers.R;

import java.io.File;
import java.util.ArrayList;

public final class EditLearningStoryListener implements BackActionListener, ActivityResultCallback, OnRecyclerItemClickListener {
    public final EditLearningStoryActivity activity;


    public EditLearningStoryListener(EditLearningStoryActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        // The resolver and list are built even when the result is null or cancelled, but nothing
        // else happens in those cases.
        FilePathResolver filePathResolver = new FilePathResolver(activity);
        ArrayList<Uri> uriList = new ArrayList<>();
        if (result != null) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                // A single pick fills the intent's data URI; otherwise the URIs come from
                // LogUtils.getUris.
                if (intent.getData() != null) {
                    uriList.add(intent.getData());
                }else {
                    uriList.addAll(LogUtils.getUris(intent));
                }

                if (!uriList.isEmpty()) {
                    ArrayList<String> imageFiles = new ArrayList<>();
                    for (Uri uri : uriList) {
                        File file = new File(filePathResolver.resolvePath(uri));
                        // Images are compressed in the background; other files are limited to 25 MB
                        if (CommonUtils.getMimeType(activity.getApplicationContext(), uri).contains("image") && !uri.toString().contains(".grasshopper")) {
                            LogUtils.log("Before Compression: " + LogUtils.formatSize(file.length()));
                            try {
                                FileUploadTask fileUploadTask = new FileUploadTask(activity);
                                fileUploadTask.mode = 16;
                                fileUploadTask.filePath = file.getAbsolutePath();
                                // Images are not put into imageFiles here. That list goes to the
                                // CompressionCallback along with this listener.
                                fileUploadTask.callback = new CompressionCallback(this, imageFiles, 6, 0);
                                fileUploadTask.execute();
                            }catch (Exception e) {
                                e.printStackTrace();
                                new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                                return;
                            }
                        }else if (file.length() / 1048576.0 <= 25) {
                            imageFiles.add(file.getAbsolutePath());
                        }else {
                            new AlertDialogBuilder(activity, activity.getString(R.string.alert_size_limit));
                            // Returning here drops the whole batch, including files accepted in
                            // earlier iterations.
                            return;
                        }
                    }

                    activity.imageRecyclerView.setVisibility(View.VISIBLE);
                    ArrayList<MediaModel> mediaList = activity.mediaList;
                    // A new pick replaces every current entry rather than appending, unlike the
                    // add-post flow.
                    mediaList.clear();
                    for (int i = 0; i < imageFiles.size(); i++) {
                        String mimeType = CommonUtils.getMimeType(activity.getApplicationContext(), Uri.parse(imageFiles.get(i)));
                        mediaList.add(new MediaModel(i, mimeType, "", imageFiles.get(i)));
                    }
                    activity.imageAdapter.setData(mediaList);
                    // This is set even when no file was kept, for example when every pick was an
                    // image sent for compression.
                    activity.hasExistingMedia = true;
                }else {
                    CommonUtils.showToast(activity, activity.getString(R.string.err_select_image));
                }
            }
        }
    }

    @Override 
    public final void onActionClick() {
        // The choice is passed on to an ActionDialogListener built with this listener and code 6.
        new AlertDialogBuilder(this.activity, this.activity.getString(
                R.string.alert_delete_diary), this.activity.getString(R.string.alert_yes), this.activity.getString(R.string.alert_no), new ActionDialogListener(this, 6), 0);
    }

    @Override
    public final void onClick(View view, int position, Object item) {
        if (view.getId() == R.id.ivDeleteImage) {
            try {
                ArrayList<MediaModel> mediaList = activity.mediaList;
                if (mediaList != null && mediaList.size() > 0) {
                    // An out-of-range position throws inside the try and is only printed.
                    activity.mediaList.remove(position);
                    if (activity.mediaList.size() > 0) {
                        activity.imageAdapter.setData(activity.mediaList);
                        activity.imageAdapter.notifyDataSetChanged();
                    }else {
                        // An emptied list hides the recycler instead of refreshing the adapter.
                        activity.imageRecyclerView.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            view.getId();
        }
    }
}
