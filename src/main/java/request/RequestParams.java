package request;

import android.widget.EditText;

import java.util.Map;

import session.PrefsStore;

/**
 * Helpers that fill a request's parameters.
 */
public abstract class RequestParams {

    // Puts the int preference prefKey (or def) under paramKey
    public static void putPrefValue(PrefsStore prefs, String prefKey, int def, Map params, String paramKey) {
        params.put(paramKey, prefs.getInt(prefKey, def));
    }

    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    public static void putText(EditText editText, Map params, String key) {
        params.put(key, editText.getText().toString().trim());
    }
}
