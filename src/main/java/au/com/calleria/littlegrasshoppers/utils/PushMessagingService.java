/*
 * Each data message becomes a PushNotificationModel, is put into an Intent for the home screen
 * chosen by the stored user_type, and is posted as its own notification. Only notification_type
 * "1" changes stored state, by raising message_count. The reload broadcast goes out for every
 * message, whatever its type.
 */
package au.com.calleria.littlegrasshoppers.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calleria.grasshoppers.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;
import au.com.calleria.littlegrasshoppers.model.PushNotificationModel;
import session.PrefsStore;
import session.SessionManager;

/**
 * Receives the centre's pushes: shows a notification that opens the user's home screen with the push,
 * counts unread messages for the drawer badge and tells open lists to reload.
 */
public class PushMessagingService extends FirebaseMessagingService {
    /**
     * One channel is used for every push. On Android 8 and later a channel must exist before
     * notify, so it is created before each post; creating it again with the same values has no
     * effect.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String senderType = data.get("sender_type");
        // A missing or blank sender_type becomes 0. A non-numeric value makes Integer.valueOf
        // throw, and the method stops before anything is posted.
        PushNotificationModel model = new PushNotificationModel(data.get("sender_id"), CommonUtils.isEmpty(senderType) ? 0 : Integer.valueOf(senderType),
                data.get("sender_name"), data.get("sender_photo"), data.get("notification_type"), data.get("story_type"),
                data.get("communication_diary_id"), data.get("message"));

        PrefsStore prefs = SessionManager.getInstance(this).prefs;
        // User type 2, which is also the default when none is stored, opens ParentHomeActivity.
        // Any other type opens LearningStoryActivity, the same screen the staff Stories tile opens
        // with the same flags.
        Intent intent = new Intent(this, prefs.getInt("user_type", 2) == 2 ? ParentHomeActivity.class : LearningStoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_notification_extra", model);
        // The current time, cut to an int, serves as both the notification id and the
        // PendingIntent request code. Each push therefore gets its own notification and its own
        // PendingIntent instead of replacing the last one; two pushes in the same millisecond
        // would share both.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(notificationId, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_tab_notification_new)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(model.getMessage())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());

        // Only notification_type "1" is counted. This is a read-then-write of the stored value, so
        // a count of 3 becomes 4.
        if ("1".equals(model.getNotification_type())) {
            prefs.edit().putInt("message_count", prefs.getInt("message_count", 0) + 1).apply();
        }
        // The reload broadcast goes out for every message, whatever its type, after the count has
        // been written.
        sendBroadcast(new Intent("push_reload_receiver"));
    }
}
