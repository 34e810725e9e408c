/*
 * Handles the exit dialog's buttons. Every button dismisses the dialog, and only the positive one
 * then closes activities, either the whole affinity group or only the current screen, chosen by
 * variant.
 */
package base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The exit dialog's buttons: yes leaves the app (variant 1) or the screen (variant 0).
 */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int variant;

    public ExitClickListener(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (variant == 1) {
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity. Any variant other than 1 finishes only this activity.
                activity.finishAffinity();
            } else {
                activity.finish();
            }
        }
    }
}
