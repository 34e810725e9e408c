/*
 * Moves a stories fragment's view pager to whichever tab the user selects.
 */
package app.fragment;

import com.google.android.material.tabs.TabLayout;

public class StoriesTabListener implements TabLayout.OnTabSelectedListener {
    public final ParentStoriesFragment fragment;

    public StoriesTabListener(ParentStoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions serve directly as page indices, so tabs and pages must share one order.
        fragment.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
