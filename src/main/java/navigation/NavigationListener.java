package navigation;

import android.app.Activity;

import base.BackNavigationListener;

/**
 * The toolbar's back arrow: goes back from the screen.
 */
public final class NavigationListener implements BackNavigationListener {
    public final Activity activity;
    public final int variant;

    public NavigationListener(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onBackPressed() {
        activity.onBackPressed();
    }
}
