package activity.listeners;

import android.content.Intent;

import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffHomeActivity;

import base.BackActionListener;
import base.BackNavigationListener;
import base.BaseActivity;

public final class LearningStoryListener implements BackActionListener, BackNavigationListener {
    public final int type;
    public final LearningStoryActivity activity;

    public LearningStoryListener(LearningStoryActivity learningStoryActivity, int i) {
        this.type = i;
        this.activity = learningStoryActivity;
    }

    @Override
    public final void onActionClick() {
        BaseActivity baseActivity2 = this.activity;
        baseActivity2.startActivity(new Intent(baseActivity2, StaffHomeActivity.class));
    }

    @Override 
    public final void onBackPressed() {
        LearningStoryActivity learningStoryActivity;
        switch (this.type) {
            case 1:
                learningStoryActivity = this.activity;
                learningStoryActivity.onBackPressed();
                break;
            default:
                learningStoryActivity = this.activity;
                learningStoryActivity.onBackPressed();
                break;
        }
    }
}
