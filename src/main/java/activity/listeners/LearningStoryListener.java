/*
 * Sends the learning story screen's toolbar action to a new StaffHomeActivity and passes back
 * presses to the activity's own handler.
 */
package activity.listeners;

import android.content.Intent;

import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffHomeActivity;

import base.BackActionListener;
import base.BackNavigationListener;

public final class LearningStoryListener implements BackActionListener, BackNavigationListener {
    public final int type;
    public final LearningStoryActivity activity;

    public LearningStoryListener(LearningStoryActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onActionClick() {
        // Starts the home screen without finishing this activity.
        activity.startActivity(new Intent(activity, StaffHomeActivity.class));
    }

    @Override 
    public final void onBackPressed() {
        // Both branches call the same method, so back behaviour does not depend on type.
        switch (this.type) {
            case 1:
                activity.onBackPressed();
                break;
            default:
                activity.onBackPressed();
                break;
        }
    }
}
