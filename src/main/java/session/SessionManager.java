package session;

import android.content.Context;

/**
 * Owns the app's session preferences (user_id, user_token, user_type, childcare_id, room_id,
 * user_details, message_count).
 */
public class SessionManager {
    public final PrefsStore prefs;

    private SessionManager(Context context) {
        prefs = new PrefsStore(context.getApplicationContext().getSharedPreferences("grasshoppers_session", Context.MODE_PRIVATE));
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }
}
