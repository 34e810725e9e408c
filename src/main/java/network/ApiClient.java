package network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.model.MediaModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;

import com.calleria.grasshoppers.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ContextHolder;
import app.listeners.ActionDialogListener;
import dialog.AlertDialogBuilder;

/**
 * Talks to the centre's server: form or multipart POST to {@code <server_url>/api/...} off the
 * main thread, the answer handed to every registered callback on the main thread.
 */
public class ApiClient {
    // statusCode of an answer to a refused user_id/user_token pair
    public static final int SESSION_ENDED = 401;
    // Root of the server's public files, from the server_url setting
    public static String PUBLIC_URL = "";

    private static ApiClient instance;

    public boolean showLoader = true;
    public boolean isCalendar = false;

    private final List<ApiCallback> callbacks = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int lastRequestId = 0;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static void setServerUrl(Context context) {
        PUBLIC_URL = context.getString(R.string.server_url) + "/public";
    }

    public void register(ApiCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ApiCallback callback) {
        callbacks.remove(callback);
    }

    public int request(Context context, String path, Map params) {
        return upload(context, path, params, null, null);
    }

    public int upload(Context context, String path, Map params, String filePath, List<MediaModel> files) {
        final int requestId = ++lastRequestId;
        final String url = context.getString(R.string.server_url) + path;
        final Dialog loader = showLoader ? showProgress(context) : null;
        showLoader = true;
        isCalendar = false;
        executor.execute(() -> {
            String body = null;
            Exception failure = null;
            try {
                body = post(url, params, filePath, files);
            } catch (Exception e) {
                failure = e;
            }
            final String response = body;
            final boolean failed = failure != null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                if (failed) {
                    String message = context.getString(R.string.txt_server_is_not_responding);
                    for (ApiCallback callback : new ArrayList<>(callbacks)) {
                        callback.onError(requestId, message);
                    }
                    return;
                }
                ResultModel result = null;
                try {
                    result = new Gson().fromJson(response, ResultModel.class);
                } catch (Exception ignored) {
                }
                if (result != null && result.getStatusCode() == SESSION_ENDED) {
                    new AlertDialogBuilder(context, "", result.getMessage(), context.getString(R.string.alert_ok),
                            new ActionDialogListener(new ContextHolder(context), 16));
                    return;
                }
                for (ApiCallback callback : new ArrayList<>(callbacks)) {
                    callback.onResponse(requestId, response);
                }
            });
        });
        return requestId;
    }

    private static String post(String url, Map<?, ?> params, String filePath, List<MediaModel> files) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        boolean multipart = (filePath != null && !filePath.isEmpty()) || (files != null && !files.isEmpty());
        String boundary = "----grasshopper" + System.currentTimeMillis();
        connection.setRequestProperty("Content-Type", multipart
                ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded; charset=UTF-8");
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            if (multipart) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
                if (filePath != null && !filePath.isEmpty()) {
                    writeFile(out, boundary, "file", filePath, null);
                }
                if (files != null) {
                    for (MediaModel media : files) {
                        writeFile(out, boundary, "attachments[]", media.getAttachments_path(), media.getAttachments_type());
                    }
                }
                out.writeBytes("--" + boundary + "--\r\n");
            } else {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                out.write(form.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void writeFile(DataOutputStream out, String boundary, String name, String path, String type) throws Exception {
        File file = new File(path);
        String contentType = type == null || type.isEmpty() ? "application/octet-stream" : type;
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
        out.write(Files.readAllBytes(file.toPath()));
        out.writeBytes("\r\n");
    }

    private static Dialog showProgress(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.network_progress_dialog);
        ((TextView) dialog.findViewById(R.id.tvProgressTitle)).setText(context.getString(R.string.progress));
        dialog.show();
        return dialog;
    }
}
