package activity.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.CommonUtils;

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
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        if (activityResult != null && activityResult.getResultCode() == -1) {
            AddPostActivity addPostActivity = this.activity;
            FilePathResolver filePathResolver = new FilePathResolver(this.activity);
            ArrayList<Uri> arrayList = new ArrayList<>();
            Intent intent = activityResult.getData();
            if (intent.getData() != null) {
                arrayList.add(intent.getData());
            }else {
                arrayList.addAll(LogUtils.getUris(intent));
            }

            if (!arrayList.isEmpty()) {

                ArrayList arrayList3 = new ArrayList();
                Iterator<Uri> it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Uri next = it.next();
                    File file = new File(filePathResolver.resolvePath(next));
                    // Images are compressed in the background; other files are limited to 25 MB
                    if (CommonUtils.getMimeType(addPostActivity.getApplicationContext(), next).contains("image") && !next.toString().contains(".grasshopper")) {
                        LogUtils.log("Before Compression: " + LogUtils.formatSize(file.length()));
                        try {
                            FileUploadTask fileUploadTask = new FileUploadTask(addPostActivity);
                            fileUploadTask.mode = 16;
                            fileUploadTask.filePath = file.getAbsolutePath();
                            fileUploadTask.callback = new CompressionCallback(this, arrayList3, 5, 0);
                            fileUploadTask.execute();
                        }catch (Exception e) {
                            e.printStackTrace();
                            new AlertDialogBuilder(addPostActivity, addPostActivity.getString(R.string.alert_size_limit));
                            return;
                        }
                    }else if (file.length() / 1048576.0 <= 25) {
                        arrayList3.add(file.getAbsolutePath());
                    }else {
                        new AlertDialogBuilder(addPostActivity, addPostActivity.getString(R.string.alert_size_limit));
                        return;
                    }
                }

                addPostActivity.imagesRecycler.setVisibility(0);
                for (int i = 0; i < arrayList3.size(); i++) {
                    String m = CommonUtils.getMimeType(this.activity.getApplicationContext(), Uri.parse((String) arrayList3.get(i)));
                    this.activity.attachments.add(new MediaModel(i, m, "", (String) arrayList3.get(i)));
                }
                this.activity.imageAdapter.setData(this.activity.attachments);
            }else {
                CommonUtils.showToast(addPostActivity, addPostActivity.getString(R.string.err_select_image));
            }
        }
    }


    @Override 
    public final void onClick(View view, int position, Object obj) {
        AddPostActivity addPostActivity = this.activity;
        if (view.getId() == R.id.ivDeleteImage) {
            try {
                ArrayList<MediaModel> arrayList = addPostActivity.attachments;
                if (arrayList != null && arrayList.size() > 0) {
                    addPostActivity.attachments.remove(position);
                    if (addPostActivity.attachments.size() > 0) {
                        addPostActivity.imageAdapter.setData(addPostActivity.attachments);
                        addPostActivity.imageAdapter.notifyDataSetChanged();
                    }else {
                        addPostActivity.imagesRecycler.setVisibility(8);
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
