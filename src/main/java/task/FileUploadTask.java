package task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import callbacks.Callback;

/**
 * Compresses an image before it is uploaded: a scaled JPEG copy in the app's ".grasshopper" folder
 * is handed to the callback.
 */
public final class FileUploadTask {
    /**
     * Longest side the decoded bitmap may exceed before the sample size doubles again.
     */
    private static final int MAX_SIDE = 1280;

    public final Activity activity;
    public int mode;
    public String filePath;
    public Callback callback;

    public FileUploadTask(Activity activity) {
        this.activity = activity;
    }

    public final void execute() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Doubling keeps the sample size a power of two. A 4000x3000 photo ends at 4, because 4000
        // / 4 = 1000 is within 1280.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // decodeFile returns null when the file cannot be decoded as an image.
        if (bitmap == null) {
            throw new IOException("Not an image: " + filePath);
        }
        File folder = new File(activity.getCacheDir(), ".grasshopper");
        // The result is ignored; if the folder is missing, the stream below fails instead.
        folder.mkdirs();
        // The millisecond timestamp keeps successive compressions from overwriting each other.
        File compressed = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        callback.onImageCompressed(compressed);
    }
}
