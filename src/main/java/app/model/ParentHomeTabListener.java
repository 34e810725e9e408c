/*
 * Switches the fragment shown in ParentHomeActivity as its tabs change, and retitles the screen to
 * match. Selecting tab 0 to 3 shows a stories, notification, staff list or settings fragment, each
 * built fresh. Reselecting rebuilds only the stories tab, and unselecting does nothing.
 */
package app.model;

import android.os.Bundle;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;

import com.google.android.material.tabs.TabLayout;
import com.calleria.grasshoppers.R;

import app.fragment.ParentNotificationFragment;
import app.fragment.ParentSettingsFragment;
import app.fragment.ParentStaffListFragment;
import app.fragment.ParentStoriesFragment;

public final class ParentHomeTabListener implements TabLayout.OnTabSelectedListener {

    public final ParentHomeActivity activity;

    public ParentHomeTabListener(ParentHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // Reads the layout's selected position rather than the passed tab, so only a reselected
        // first tab refreshes its stories.
        if (activity.tabLayout.getSelectedTabPosition() == 0) {
            activity.showFragment(ParentStoriesFragment.newInstance(activity.storyType));
            activity.setTitle(activity.getResources().getString(R.string.title_stories));
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a custom view are skipped entirely, so neither the fragment nor the title
        // changes for them.
        if (tab.getCustomView() != null) {
            try {
                String titleText = "";
                // Chooses by the layout's current selected position; positions past 3 return
                // early, leaving the fragment and title as they were.
                switch (activity.tabLayout.getSelectedTabPosition()) {
                    case 0:
                        activity.showFragment(ParentStoriesFragment.newInstance(activity.storyType));
                        titleText = activity.getResources().getString(R.string.title_stories);
                        break;
                    case 1:
                        ParentNotificationFragment notificationFragment = new ParentNotificationFragment();
                        Bundle notificationBundle = new Bundle();
                        // Each of tabs 1 to 3 passes 1 under intent_is_from to its fragment.
                        notificationBundle.putInt("intent_is_from", 1);
                        notificationFragment.setArguments(notificationBundle);
                        activity.showFragment(notificationFragment);
                        titleText = activity.getResources().getString(R.string.title_notification);
                        break;
                    case 2:
                        ParentStaffListFragment staffListFragment = new ParentStaffListFragment();
                        Bundle staffBundle = new Bundle();
                        staffBundle.putInt("intent_is_from", 1);
                        staffListFragment.setArguments(staffBundle);
                        activity.showFragment(staffListFragment);
                        titleText = activity.getResources().getString(R.string.title_staff);
                        break;
                    case 3:
                        ParentSettingsFragment settingsFragment = new ParentSettingsFragment();
                        Bundle settingsBundle = new Bundle();
                        settingsBundle.putInt("intent_is_from", 1);
                        settingsFragment.setArguments(settingsBundle);
                        activity.showFragment(settingsFragment);
                        titleText = activity.getResources().getString(R.string.title_settings);
                        break;
                    default:
                        return;
                }
                // Reached only through one of the four cases, each of which has set titleText from
                // a string resource.
                activity.setTitle(titleText);
            } catch (Exception ex) {
                // Any exception from building, showing or titling is printed and swallowed, so a
                // failed tab switch does not crash the callback.
                ex.printStackTrace();
            }
        }
    }
}
