package activity.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.CommonUtils;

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


    public EditPostListener(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override 
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        if (activityResult != null && activityResult.getResultCode() == -1) {
            EditPostActivity editPostActivity = this.activity;
            FilePathResolver filePathResolver = new FilePathResolver(this.activity);
            ArrayList<Uri> arrayList = new ArrayList<>();
            Intent intent = activityResult.getData();
            if (intent.getData() != null) {
                arrayList.add(intent.getData());
            }else {
                arrayList.addAll(LogUtils.getUris(intent));
            }

            if (!arrayList.isEmpty()) {
                ArrayList arrayList2 = new ArrayList();
                Iterator<Uri> it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Uri next = it.next();
                    File file = new File(filePathResolver.resolvePath(next));
                    // Images are compressed in the background; other files are limited to 25 MB
                    if (CommonUtils.getMimeType(editPostActivity.getApplicationContext(), next).contains("image") && !next.toString().contains(".grasshopper")) {
                        LogUtils.log("Before Compression: " + LogUtils.formatSize(file.length()));

                        try {
                            FileUploadTask fileUploadTask = new FileUploadTask(editPostActivity);
                            fileUploadTask.mode = 16;
                            fileUploadTask.filePath = file.getAbsolutePath();
                            fileUploadTask.callback = new CompressionCallback(this, arrayList2, 7, 0);
                            fileUploadTask.execute();
                        }catch (Exception job) {
                            job.printStackTrace();
                            new AlertDialogBuilder(editPostActivity, editPostActivity.getString(R.string.alert_size_limit));
                            return;
                        }
                    }else if (file.length() / 1048576.0 <= 25) {
                        arrayList2.add(file.getAbsolutePath());
                    }else {
                        new AlertDialogBuilder(editPostActivity, editPostActivity.getString(R.string.alert_size_limit));
                        return;
                    }
                }


                editPostActivity.rvImages.setVisibility(0);
                for (int i = 0; i < arrayList2.size(); i++) {
                    String m = CommonUtils.getMimeType(this.activity.getApplicationContext(), Uri.parse((String) arrayList2.get(i)));
                    this.activity.imagePaths.add(new MediaModel(i, m, "", (String) arrayList2.get(i)));
                }
                this.activity.adapterImages.setData(this.activity.imagePaths);
            }else {
                CommonUtils.showToast(editPostActivity, editPostActivity.getString(R.string.err_select_image));
            }
        }
    }

    @Override 
    public final void onActionClick() {
        new AlertDialogBuilder(this.activity, this.activity.getString(
                R.string.alert_delete_post), this.activity.getString(R.string.alert_yes), this.activity.getString(R.string.alert_no), new ActionDialogListener(this, 8), 0);
    }

    @Override 
    public final void onClick(View view, int position, Object obj) {
        EditPostActivity editPostActivity = this.activity;
        if (view.getId() == R.id.ivDeleteImage) {
            try {
                ArrayList<MediaModel> arrayList = editPostActivity.imagePaths;
                if (arrayList != null && arrayList.size() > 0) {
                    // Already uploaded attachments are remembered so the server can delete them
                    if (editPostActivity.imagePaths.get(position).getAttachments_path().toLowerCase().startsWith("http")) {
                        editPostActivity.parentIdsBuilder.append(editPostActivity.imagePaths.get(position).getAttachments_id());
                        editPostActivity.parentIdsBuilder.append(",");
                    }
                    editPostActivity.imagePaths.remove(position);
                    if (editPostActivity.imagePaths.size() > 0) {
                        editPostActivity.adapterImages.setData(editPostActivity.imagePaths);
                        editPostActivity.adapterImages.notifyDataSetChanged();
                    }else {
                        editPostActivity.rvImages.setVisibility(8);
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
        activity.onBackPressed();
    }
}
