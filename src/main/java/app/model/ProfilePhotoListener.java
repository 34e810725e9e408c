/*
 * Receives the result of an activity launched for a result by the edit-profile screen and starts
 * an upload of the returned file. onActivityResult collects the returned URIs, resolves the first
 * one to a file path and hands that path to a FileUploadTask. The task's callback is an
 * ActionDispatcher that wraps this listener. The back and action callbacks delegate straight to
 * ParentEditProfileActivity.
 */
package app.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;

import base.BackActionListener;
import base.BackNavigationListener;
import util.FilePathResolver;
import app.listeners.ActionDispatcher;
import task.FileUploadTask;
import logging.LogUtils;

import java.io.File;
import java.util.ArrayList;

public final class ProfilePhotoListener implements BackNavigationListener, BackActionListener, ActivityResultCallback {

    public final ParentEditProfileActivity activity;

    public ProfilePhotoListener(ParentEditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The raw callback type delivers an Object, so the result is cast here, and a null result
        // is skipped below.
        ActivityResult activityResult = (ActivityResult) result;
        ArrayList<Uri> uris = new ArrayList<>();

        if (activityResult != null) {
            // Any result code other than RESULT_OK, such as a cancel, leaves the screen as it is
            // and starts no upload.
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                Intent data = activityResult.getData();
                // A single URI comes straight from getData; otherwise LogUtils.getUris collects
                // the URIs from the intent.
                if (data.getData() != null) {
                    uris.add(data.getData());
                } else {
                    uris.addAll(LogUtils.getUris(data));
                }

                // Only the first collected URI is used, and FilePathResolver turns it into a
                // filesystem path for the upload.
                File photoFile = new File(new FilePathResolver(activity).resolvePath(uris.get(0)));

                try {
                    FileUploadTask fileUploadTask = new FileUploadTask(activity);
                    // The mode, file path and callback are all set on the task before execute is
                    // called, and the values 16 and 4 are passed on unchanged.
                    fileUploadTask.mode = 16;
                    fileUploadTask.filePath = photoFile.getAbsolutePath();
                    fileUploadTask.callback = new ActionDispatcher(this, 4);
                    fileUploadTask.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onActionClick() {
        // Passes true to setFormEnabled, the opposite of the false that ProfileDialogClickListener
        // passes for non-zero actions.
        ParentEditProfileActivity.setFormEnabled(activity, true);
    }

    @Override
    public final void onBackPressed() {
        activity.onBackPressed();
    }
}
