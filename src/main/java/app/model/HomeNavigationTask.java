/*
 * Carries out one home-screen navigation choice when run, picked by an action code fixed at
 * construction. Codes 0 and 1 swap the fragment shown inside ParentHomeActivity and select the
 * matching tab. Codes 2 to 6 start another activity, and code 7 builds an AlertDialogBuilder
 * titled with the alert_title_text_logout string. Any other code does nothing. Because it is a
 * Runnable, it can be posted to run later, after whatever triggered it.
 */
package app.model;

import android.content.Intent;
import android.os.Bundle;

import au.com.calleria.littlegrasshoppers.activity.WebViewActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.EventsCalendarActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.HelpActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentConversationListActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;

import com.google.android.material.tabs.TabLayout;
import com.calleria.grasshoppers.R;

import dialog.AlertDialogBuilder;
import app.fragment.ParentNotificationFragment;
import app.fragment.ParentStoriesFragment;
import app.listeners.ActionDialogListener;

public final class HomeNavigationTask implements Runnable {

    /**
     * Action code chosen by the caller; only values 0 to 7 have an effect.
     */
    public final int action;
    public final ParentHomeActivity activity;

    public HomeNavigationTask(ParentHomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        TabLayout.Tab tab;
        Intent intent = null;
        switch (action) {
            case 0:
                // Builds a fresh stories fragment from the activity's current storyType each time
                // rather than reusing one.
                activity.showFragment(ParentStoriesFragment.newInstance(activity.storyType));
                tab = activity.tabLayout.getTabAt(0);
                // TabLayout's select() notifies the layout's selection listeners, or its
                // reselection callback if this tab is already selected.
                tab.select();
                break;
            case 1:
                ParentNotificationFragment notificationFragment = new ParentNotificationFragment();
                Bundle notificationBundle = new Bundle();
                // Marks the fragment's origin with 1 under intent_is_from, the same value the tab
                // listener uses for the notification fragment.
                notificationBundle.putInt("intent_is_from", 1);
                notificationFragment.setArguments(notificationBundle);
                activity.showFragment(notificationFragment);
                tab = activity.tabLayout.getTabAt(1);
                tab.select();
                break;
            case 2:
                intent = new Intent(activity, EventsCalendarActivity.class);
                activity.startActivity(intent);
                break;
            case 3:
                intent = new Intent(activity, ParentConversationListActivity.class);
                activity.startActivity(intent);
                break;
            case 4:
                intent = new Intent(activity, ParentEditProfileActivity.class);
                activity.startActivity(intent);
                break;
            case 5:
                Intent webViewIntent = new Intent(activity, WebViewActivity.class);
                // The web view screen receives 5 under intent_is_from.
                webViewIntent.putExtra("intent_is_from", 5);
                activity.startActivity(webViewIntent);
                break;
            case 6:
                intent = new Intent(activity, HelpActivity.class);
                activity.startActivity(intent);
                break;
            case 7:
                // The dialog's answer goes to an ActionDialogListener that is given this task and
                // code 2.
                new AlertDialogBuilder(activity,
                        activity.getString(R.string.alert_title_text_logout),
                        activity.getString(R.string.alert_yes),
                        activity.getString(R.string.alert_no),
                        new ActionDialogListener(this, 2), 0);
                break;
        }
    }
}
