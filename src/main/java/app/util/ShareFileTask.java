/*
 * Shares a file through the system chooser in three AsyncTask stages: onPreExecute shows a
 * blocking progress dialog, doInBackground fetches filePath through Glide into a local cached file
 * and turns it into a FileProvider content URI, and onPostExecute dismisses the dialog and passes
 * the URI to shareUri. The progressDialog field carries state between the stages, and the URI
 * travels as the task result, null when there is no path or any step fails.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import com.calleria.grasshoppers.R;

import androidx.core.content.FileProvider;
import com.bumptech.glide.Glide;

import java.io.File;

import dialog.AlertDialogBuilder;

/**
 * @noinspection rawtypes
 */
public final class ShareFileTask extends AsyncTask {
    public final Context context;
    public Dialog progressDialog;
    public final String subject, body, filePath;

    public ShareFileTask(FragmentActivity activity, String subject, String body, String localPath) {
        this.context = activity;
        this.subject = subject;
        this.body = body;
        this.filePath = localPath;
    }

    public final void shareUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (CommonUtils.isEmpty(String.valueOf(uri)))
            intent.setType("text/plain");
        else {
            intent.setType(CommonUtils.getMimeType(context, uri).toLowerCase().startsWith("image") ? "image/*" :
                    CommonUtils.getMimeType(context, uri).toLowerCase().startsWith("video") ? "video/*" : "application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + subject);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " - " +
                subject + "\n\n\n" + body);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.alert_share_via)));
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Uri shareUri = null;
        if (!CommonUtils.isEmpty(filePath)) {
            try {

                // Blocks until Glide has the file on disk, so this must run off the main thread.
                File imageFile = Glide.with(context).downloadOnly().load(filePath).submit().get();
                // The new name is the app name, the current millis and the extension from the last
                // dot, so a path ending photo.jpg gives a name ending in the millis then .jpg; a
                // path with no dot makes substring(-1) throw, which the catch turns into a null
                // URI.
                File tempFile = new File(new File(imageFile.getParentFile().getAbsolutePath()),
                        context.getString(R.string.app_name) + System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf(".")));

                // If the rename fails, the cached file is shared under its existing name; both
                // branches use the package name as the provider authority.
                if (imageFile.renameTo(tempFile))
                    shareUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName(), tempFile);
                else
                    shareUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName(), imageFile);

            } catch (Exception exception) {
                Log.w("SHARE", "Sharing failed", exception);
            }
        }
        return shareUri;
    }

    @Override
    public final void onPostExecute(Object result) {
        Uri shareUri = (Uri) result;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            // Any exception while building or launching the share intent shows a generic error
            // dialog instead.
            shareUri(shareUri);
        }
        catch (Exception e) {
            e.printStackTrace();
            new AlertDialogBuilder(context, context.getString(R.string.err_something_wrong));
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            progressDialog = new Dialog(context);
            Dialog dialog = progressDialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // noinspection ConstantConditions
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Neither back presses nor outside touches close it, so it stays until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.network_progress_dialog);
            ((TextView) dialog.findViewById(R.id.tvProgressTitle)).setText(context.getString(R.string.progress));
            dialog.show();
        }
    }
}
