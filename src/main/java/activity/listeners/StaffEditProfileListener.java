package activity.listeners;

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


    public StaffEditProfileListener(StaffEditProfileActivity staffEditProfileActivity) {
        this.activity = staffEditProfileActivity;
    }


    @Override 
    public final void onActivityResult(Object obj) {
        StaffEditProfileActivity staffEditProfileActivity;
        ActivityResult activityResult = (ActivityResult) obj;
        ArrayList<Uri> mediaFiles = new ArrayList();
        if (activityResult != null) {
            if (activityResult.getResultCode() == -1) {
                Intent intent = activityResult.getData();
                if (intent.getData() != null) {
                    mediaFiles.add(intent.getData());
                } else {
                    mediaFiles.addAll(LogUtils.getUris(intent));
                }
                LogUtils.log("EEEEEE " + intent.getExtras());
                staffEditProfileActivity = this.activity;
                File file = new File(new FilePathResolver(staffEditProfileActivity).resolvePath((Uri) mediaFiles.get(0)));
                try {
                    FileUploadTask fileUploadTask = new FileUploadTask(staffEditProfileActivity);
                    fileUploadTask.mode = 16;
                    fileUploadTask.filePath = file.getAbsolutePath();
                    fileUploadTask.callback = new ActionDispatcher(
                            this, 8);
                    fileUploadTask.execute();
                } catch (Exception e) {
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
