/*
 * Shows a list of media items full screen, one swipeable page each. onCreate reads the list, the
 * page to open at and a download flag from the launching Intent's extras. It then hands the list
 * to SwipePicPagerAdapter, which puts each item in a SwipePicFragment's arguments. A
 * FullScreenPageListener built with this activity receives the page changes.
 */
package au.com.calleria.littlegrasshoppers.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import au.com.calleria.littlegrasshoppers.model.MediaModel;
import au.com.calleria.littlegrasshoppers.view.ViewPagerFixed;

import app.fragment.SwipePicFragment;
import app.listeners.FullScreenPageListener;

import base.BaseActivity;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.List;

public class FullScreenSwipePicActivity extends BaseActivity {

    public ViewPagerFixed viewPager;
    public ArrayList<MediaModel> mediaList;
    public int startPosition = 0;
    public boolean showDownload;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_swipe_pic);
        setupToolbar("", true, false);
        setBackNavigation(true, this::onBackPressed);

        Intent intent = getIntent();
        mediaList = intent.getParcelableArrayListExtra("extra_image_url");
        startPosition = intent.getIntExtra("extra_image_position", 0);
        showDownload = intent.getBooleanExtra("extra_show_download", false);
        // A missing extra becomes an empty list, so the adapter reports zero pages instead of
        // failing on a null list.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        viewPager = findViewById(R.id.vpFullScreen);
        viewPager.setAdapter(new SwipePicPagerAdapter(getSupportFragmentManager(), mediaList));
        // Set after the adapter so the pager has pages to move to; the default 0 opens the first
        // item.
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(new FullScreenPageListener(this));
    }

    // One SwipePicFragment per attachment
    public static class SwipePicPagerAdapter extends FragmentStatePagerAdapter {
        private final List<MediaModel> items;

        public SwipePicPagerAdapter(FragmentManager fragmentManager, List<MediaModel> items) {
            // With this behavior, neighbouring pages are created but only the visible one is
            // resumed.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            SwipePicFragment fragment = new SwipePicFragment();
            Bundle args = new Bundle();
            // The item travels under the key "section_number". A fresh fragment is built on each
            // call, and the state adapter may call again for a page it destroyed.
            args.putParcelable("section_number", items.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
