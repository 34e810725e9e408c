package api;

import android.content.Context;

/**
 * Holds the context of a dialog's listener that has no screen of its own.
 */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
