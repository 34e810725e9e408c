package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calleria.grasshoppers.R;

import org.junit.Before;

import au.com.calleria.littlegrasshoppers.adapter.StoriesFilterPagerAdapter;

/** Reads the stories feed: its four tabs (all, posts, learning stories, diaries) and their cards. */
public abstract class FeedTest extends AppTest {

    /** Glide outlives a test's application (and its cache directory): start each test with a new one. */
    @Before
    public void newGlide() {
        Glide.tearDown();
    }

    /** The list of a tab once its first page has arrived. */
    protected static RecyclerView tab(ViewPager pager, int index) {
        View root = ((StoriesFilterPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // Tabs 0 and 1 hold the news list, and tabs 2 and 3 the images list.
        RecyclerView list = root.findViewById(index < 2 ? R.id.rvNewsStoriesList : R.id.rvImagesStoriesList);
        // A tab with no items fails when this wait times out.
        await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Scrolls the card into view and returns it. */
    protected static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling binds the row scrolled to; before that its holder is null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
