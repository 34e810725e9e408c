/*
 * Hosts the story tabs: a ViewPagerFixed filled by StoriesFilterPagerAdapter and linked both ways
 * with a TabLayout. The story type comes from the arguments bundle set in newInstance, defaults to
 * 1, and chooses the starting page before the tabs are linked.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.adapter.StoriesFilterPagerAdapter;
import au.com.calleria.littlegrasshoppers.view.ViewPagerFixed;

import com.google.android.material.tabs.TabLayout;
import com.calleria.grasshoppers.R;

import base.BaseFragment;

public class ParentStoriesFragment extends BaseFragment {
    public TabLayout tabLayout;
    public int storyType = 1;
    public ViewPagerFixed viewPager;

    /**
     * Storing the type in the arguments bundle lets it survive fragment recreation, and
     * onCreateView reads it back with the same key.
     */
    public static ParentStoriesFragment newInstance(int storyType) {
        ParentStoriesFragment fragment = new ParentStoriesFragment();
        Bundle args = new Bundle();
        args.putInt("intent_extra_story_type", storyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_stories, container, false);

        if (getArguments() != null) {
            storyType = getArguments().getInt("intent_extra_story_type", 1);
        }

        ((ParentHomeActivity) getActivity()).setToolbarIcon(null, null);
        tabLayout = view.findViewById(R.id.tlStories);
        viewPager = view.findViewById(R.id.vpStories);
        StoriesFilterPagerAdapter filterAdapter = new StoriesFilterPagerAdapter(getChildFragmentManager(), getActivity(), "");
        viewPager.setAdapter(filterAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on every swipe.
        viewPager.setOffscreenPageLimit(3);
        // Opens the tab that matches the requested story type
        switch (storyType) {
            // Examples of the mapping: type 3 opens page 1, type 4 opens page 2 and type 5 opens
            // page 4; any other value, such as 2, leaves the pager on its current page.
            case 1:
                viewPager.setCurrentItem(0);
                break;

            case 5:
                viewPager.setCurrentItem(4);
                break;

            case 4:
                viewPager.setCurrentItem(2);
                break;

            case 3:
                viewPager.setCurrentItem(1);
                break;
        }

        // Linked after the starting page is chosen, so the tab strip starts on the same page.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new StoriesTabListener(this));
        return view;
    }
}
