package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.fragment.ParentNotificationFragment;

/**
 * Reloads a list when the "push_reload_receiver" broadcast arrives.
 */
public final class PushReceiver extends BroadcastReceiver {
    public final Object target;
    public final int variant;

    public PushReceiver(Object target, int variant) {
        this.target = target;
        this.variant = variant;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (variant == 1) {
            ParentNotificationFragment fragment = (ParentNotificationFragment) target;
            fragment.page = 1;
            fragment.loadNotifications();
        }
    }
}
