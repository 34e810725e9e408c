package util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a picked Uri: a file Uri's own path, or a copy of a content Uri in the cache.
 */
public final class FilePathResolver {
    public final Context context;

    public FilePathResolver(Context context) {
        this.context = context;
    }

    public final String resolvePath(Uri uri) {
        // Any Uri not using the content scheme is taken as a direct path, with no copy.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name, used when the provider has no display name or the query fails.
        String name = "file_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    // getName keeps only the last path segment, so the copy always lands directly
                    // in the cache dir.
                    name = new File(cursor.getString(index)).getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A copy with the same display name replaces the previous one.
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed copy the partial file is removed, so the returned path then names no
            // file.
            copy.delete();
        }
        return copy.getAbsolutePath();
    }
}
