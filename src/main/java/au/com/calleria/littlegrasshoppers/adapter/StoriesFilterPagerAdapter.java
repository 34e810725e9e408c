/*
 * Supplies a four-tab pager of story fragments, all built in the constructor and returned as the
 * same instances by getItem. Each fragment gets the child id passed in and has its adapter field
 * set to null before it is added. Tab titles come from the story_tabs_title string array by
 * position. That array therefore needs at least four entries, in the same order as the fragments,
 * or getPageTitle throws for the missing ones.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.stories.StoriesFilterImagesFragment;
import app.stories.StoriesFilterNewsFragment;
import app.stories.StoriesImagesFragment;
import app.stories.StoriesNewsFragment;

public class StoriesFilterPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> arrStoriesFragments;
    private List<String> tabTitles;
    private String childID = "";

    public StoriesFilterPagerAdapter(FragmentManager fm, Context context, String childID) {
        super(fm);
        mContext = context;
        tabTitles = Arrays.asList(mContext.getResources().getStringArray(R.array.story_tabs_title));
        // The order of the adds fixes the tab order: filtered news, news, images, then filtered
        // images.
        this.arrStoriesFragments = new ArrayList<>();
        StoriesFilterNewsFragment storiesFilterNewsFragment = new StoriesFilterNewsFragment();
        storiesFilterNewsFragment.adapter = null;
        storiesFilterNewsFragment.childId = childID;
        arrStoriesFragments.add(storiesFilterNewsFragment);
        StoriesNewsFragment storiesFragment = new StoriesNewsFragment();
        storiesFragment.adapter = null;
        storiesFragment.childId = childID;
        arrStoriesFragments.add(storiesFragment);
        StoriesImagesFragment storiesImagesFragment = new StoriesImagesFragment();
        storiesImagesFragment.adapter = null;
        storiesImagesFragment.childId = childID;
        arrStoriesFragments.add(storiesImagesFragment);
        StoriesFilterImagesFragment storiesFilterImagesFragment = new StoriesFilterImagesFragment();
        storiesFilterImagesFragment.adapter = null;
        storiesFilterImagesFragment.childId = childID;
        arrStoriesFragments.add(storiesFilterImagesFragment);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The count comes from the fragment list, not from the title array, so adding a fragment
        // also needs a matching title entry.
        return arrStoriesFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return arrStoriesFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
