package app.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;

import app.base.BackActionListener;
import app.base.BackNavigationListener;
import app.files.FilePathResolver;
import app.listeners.ActionDispatcher;
import app.upload.FileUploadTask;
import app.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

public final class ProfilePhotoListener implements BackNavigationListener, BackActionListener, ActivityResultCallback {

    public final ParentEditProfileActivity activity;

    public ProfilePhotoListener(ParentEditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        ArrayList<Uri> mPaths = new ArrayList<>();

        if (activityResult != null) {
            if (activityResult.b == Activity.RESULT_OK) {
                Intent data = activityResult.d;
                if (data.getData() != null) {
                    mPaths.add(data.getData());
                } else {
                    mPaths.addAll(LogUtils.getSelectedUris(data));
                }

                File photoFile = new File(new FilePathResolver(activity).getPath(mPaths.get(0)));

                try {
                    FileUploadTask fileUploadTask = new FileUploadTask(activity);
                    fileUploadTask.uploadType = 16;
                    fileUploadTask.filePath = photoFile.getAbsolutePath();
                    fileUploadTask.fileUploadCallback = new ActionDispatcher(this, 4);
                    fileUploadTask.upload();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onImageSourceSelected() {
        ParentEditProfileActivity.setFormEnabled(activity, true);
    }

    @Override
    public final void onBackRequested() {
        activity.onBackPressed();
    }
}
