/*
 * Extends the endless-scroll listener so that reaching the end of a list asks one of five
 * fragments for its next page. The mode passed to the constructor decides which fragment type
 * target is cast to: 0 notifications, 1 filtered news, 2 filtered images, 3 images, and any other
 * value news. Each branch loads only when at least 10 items exist and the fragment's page counter
 * is above zero. If target is not the type its mode expects, the cast throws a ClassCastException.
 */
package app.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.EndlessRecyclerViewScrollListener;

import base.BaseFragment;
import app.stories.StoriesFilterImagesFragment;
import app.stories.StoriesFilterNewsFragment;
import app.stories.StoriesImagesFragment;
import app.stories.StoriesNewsFragment;

public final class PagingScrollListener extends EndlessRecyclerViewScrollListener {
    public final int mode;
    public final BaseFragment target;

    public PagingScrollListener(BaseFragment target, LinearLayoutManager layoutManager, int mode) {
        super(layoutManager);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Every mode, listed or not, forwards to the base class unchanged, so detecting the end of
        // the list works the same for all targets.
        switch (mode) {
            default:
                super.onScrolled(view, dx, dy);
                break;
            case 1:
                super.onScrolled(view, dx, dy);
                break;
            case 2:
                super.onScrolled(view, dx, dy);
                break;
            case 3:
                super.onScrolled(view, dx, dy);
                break;
            case 4:
                super.onScrolled(view, dx, dy);
                break;
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {

        switch (mode) {
            case 0:
                // With 9 items nothing loads; with 10 or more and a positive page, the load-more
                // indicator is shown before loadNotifications runs.
                if ((totalItemsCount >= 10) && ((ParentNotificationFragment) target).page > 0) {
                    ParentNotificationFragment notificationFragment = ((ParentNotificationFragment) target);
                    notificationFragment.loadMoreProgress.setVisibility(View.VISIBLE);
                    notificationFragment.loadNotifications();
                }
                break;

            case 1:
                if ((totalItemsCount >= 10) && ((StoriesFilterNewsFragment) target).page > 0) {
                    StoriesFilterNewsFragment storiesFilterNewsFragment = ((StoriesFilterNewsFragment) target);
                    storiesFilterNewsFragment.loadMoreProgress.setVisibility(View.VISIBLE);
                    storiesFilterNewsFragment.loadStories();
                }

                break;
            case 2:
                // Modes 2 and 3 test the fragment's own list size rather than totalItemsCount and
                // show no load-more indicator, e.g. 12 stories and page 2 trigger loadStories, 8
                // stories do not.
                if ((((StoriesFilterImagesFragment) target).stories.size() >= 10) && ((StoriesFilterImagesFragment) target).page > 0) {
                    StoriesFilterImagesFragment storiesFilterImagesFragment = ((StoriesFilterImagesFragment) target);
                    storiesFilterImagesFragment.loadStories();
                }

                break;
            case 3:
                if ((((StoriesImagesFragment) target).items.size() >= 10) && ((StoriesImagesFragment) target).page > 0) {
                    StoriesImagesFragment storiesImagesFragment = ((StoriesImagesFragment) target);
                    storiesImagesFragment.loadStories();
                }

                break;
            // Any mode other than 0 to 3 treats target as a StoriesNewsFragment.
            default:
                if ((totalItemsCount >= 10) && ((StoriesNewsFragment) target).page > 0) {
                    StoriesNewsFragment storiesNewsFragment = ((StoriesNewsFragment) target);
                    storiesNewsFragment.loadMoreProgress.setVisibility(View.VISIBLE);
                    storiesNewsFragment.loadStories();
                }

                break;
        }
    }
}
