/*
 * Every member is static and no state is kept. The class is declared abstract, so it cannot be
 * instantiated directly.
 */
package au.com.calleria.littlegrasshoppers.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

/**
 * The app's own helpers: empty text, toasts, the keyboard and a Uri's MIME type.
 */
public abstract class CommonUtils {

    /** Also "null": callers test String.valueOf(x) with it (ShareFileTask.shareUri). */
    public static boolean isEmpty(String value) {
        // Because of the trim, "  " counts as empty; the "null" test is exact, so "NULL" does not
        // count. For example, a push with no sender_type gives null here and is treated as 0.
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a fresh View gives the call a non-null target. It is not
            // attached to a window, so its window token is null.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        // Uris with the content scheme ask the ContentResolver for the type. Any other Uri gets a
        // guess from the file extension in its text, lowercased, because MimeTypeMap is keyed by
        // lowercase extensions.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        // An unknown type comes back as "" rather than null. For example, a file Uri ending in
        // "photo.JPG" gives "JPG", then "jpg", then "image/jpeg".
        return type == null ? "" : type;
    }
}
