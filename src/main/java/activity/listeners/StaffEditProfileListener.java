/*
 * Takes the file picked for the staff profile, hands it to a background FileUploadTask, and passes
 * back presses to the activity. Only the first picked URI is used. The task's callback is an
 * ActionDispatcher built with this listener and code 8.
 */
package activity.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import au.com.calleria.littlegrasshoppers.activity.staff.StaffEditProfileActivity;

import app.listeners.ActionDispatcher;
import base.BackNavigationListener;
import logging.LogUtils;
import task.FileUploadTask;
import util.FilePathResolver;

import java.io.File;
import java.util.ArrayList;

public final class StaffEditProfileListener implements ActivityResultCallback, BackNavigationListener {
    public final StaffEditProfileActivity activity;


    public StaffEditProfileListener(StaffEditProfileActivity activity) {
        this.activity = activity;
    }


    @Override 
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        ArrayList<Uri> mediaFiles = new ArrayList<>();
        if (activityResult != null) {
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                Intent intent = activityResult.getData();
                // A single pick fills the intent's data URI; otherwise LogUtils.getUris supplies
                // the URIs, and only the first is used below.
                if (intent.getData() != null) {
                    mediaFiles.add(intent.getData());
                } else {
                    mediaFiles.addAll(LogUtils.getUris(intent));
                }
                LogUtils.log("EEEEEE " + intent.getExtras());
                File file = new File(new FilePathResolver(activity).resolvePath(mediaFiles.get(0)));
                // There is no MIME type or size check here, unlike the post screens; the picked
                // file goes straight to the task.
                try {
                    FileUploadTask fileUploadTask = new FileUploadTask(activity);
                    fileUploadTask.mode = 16;
                    fileUploadTask.filePath = file.getAbsolutePath();
                    fileUploadTask.callback = new ActionDispatcher(
                            this, 8);
                    fileUploadTask.execute();
                } catch (Exception e) {
                    // Failures while setting up the task are only printed; the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override 
    public final void onBackPressed() {
        activity.onBackPressed();
    }
}
