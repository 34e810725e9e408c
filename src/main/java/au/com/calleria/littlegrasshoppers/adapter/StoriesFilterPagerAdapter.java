package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.w0_2;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.ActionDispatcher;

import app.stories.StoriesFilterImagesFragment;
import app.stories.StoriesFilterNewsFragment;
import app.stories.StoriesImagesFragment;
import app.stories.StoriesNewsFragment;

public class StoriesFilterPagerAdapter extends w0_2 {
    private Context mContext;
    private List<Fragment> arrStoriesFragments;
    private List<String> drawerName;
    private String childID = "";

    public StoriesFilterPagerAdapter(FragmentManager fm, Context context, String childID) {
        super(fm);
        mContext = context;
        drawerName = Arrays.asList(mContext.getResources().getStringArray(R.array.story_tabs_title));
        this.arrStoriesFragments = new ArrayList<>();
        StoriesFilterNewsFragment storyFilterListFragment = new StoriesFilterNewsFragment(0);
        storyFilterListFragment.rootView = null;
        storyFilterListFragment.adapter = null;
        storyFilterListFragment.selectedPosition = -1;
        storyFilterListFragment.totalPages = -2;
        storyFilterListFragment.currentPage = 1;
        storyFilterListFragment.lastPosition = -1;
        storyFilterListFragment.actionDispatcher = new ActionDispatcher(storyFilterListFragment, 12);
        storyFilterListFragment.childID = childID;
        arrStoriesFragments.add(storyFilterListFragment);
        StoriesNewsFragment storiesFragment = new StoriesNewsFragment(0);
        storiesFragment.rootView = null;
        storiesFragment.adapter = null;
        storiesFragment.selectedPosition = -1;
        storiesFragment.currentPage = 1;
        storiesFragment.actionDispatcher = new ActionDispatcher(storiesFragment, 15);
        storiesFragment.childID = childID;
        arrStoriesFragments.add(storiesFragment);
        StoriesImagesFragment storiesImagesFragment = new StoriesImagesFragment(0);
        storiesImagesFragment.rootView = null;
        storiesImagesFragment.adapter = null;
        storiesImagesFragment.selectedPosition = -1;
        storiesImagesFragment.totalPages = -2;
        storiesImagesFragment.currentPage = 1;
        storiesImagesFragment.lastPosition = -1;
        storiesImagesFragment.actionDispatcher = new ActionDispatcher(storiesImagesFragment, 14);
        storiesImagesFragment.childID = childID;
        arrStoriesFragments.add(storiesImagesFragment);
        StoriesFilterImagesFragment storiesFilterImagesFragment = new StoriesFilterImagesFragment(0);
        storiesFilterImagesFragment.rootView = null;
        storiesFilterImagesFragment.adapter = null;
        storiesFilterImagesFragment.selectedPosition = -1;
        storiesFilterImagesFragment.totalPages = -2;
        storiesFilterImagesFragment.currentPage = 1;
        storiesFilterImagesFragment.lastPosition = -1;
        storiesFilterImagesFragment.actionDispatcher = new ActionDispatcher(storiesFilterImagesFragment, 13);
        storiesFilterImagesFragment.childID = childID;
        arrStoriesFragments.add(storiesFilterImagesFragment);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return arrStoriesFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return arrStoriesFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return drawerName.get(position);
    }
}
