/*
 * Moves the learning story activity's view pager to the page matching whichever tab is selected;
 * reselecting or leaving a tab does nothing.
 */
package activity.listeners;

import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;

import com.google.android.material.tabs.TabLayout;

public final class LearningStoryTabListener implements TabLayout.OnTabSelectedListener {
    public final LearningStoryActivity activity;


    public LearningStoryTabListener(LearningStoryActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override 
    public final void onTabSelected(TabLayout.Tab tab) {
        // The tab's index is used directly as the page index, so tabs and pager pages must be in
        // the same order.
        this.activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override 
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
