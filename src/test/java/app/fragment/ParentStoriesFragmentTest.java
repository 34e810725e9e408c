package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.FullScreenSwipePicActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.adapter.StoriesFilterPagerAdapter;
import com.calleria.grasshoppers.R;
import network.ApiClient;
import app.stories.StoriesFilterNewsFragment;
import stories.ShareClickListener;
import testsupport.FeedTest;

/** The parents' feed. "All" tab: 0 diary 201, 1 "Sunflower planting" (image, PDF), 2 learning story 301, 9 "Music and movement" (image, video). */
public class ParentStoriesFragmentTest extends FeedTest {
    /**
     * The seed dates the post and diary one day before today in UTC. The US locale keeps the month
     * English, e.g. "05 Mar 2024".
     */
    private static final String YESTERDAY = LocalDate.now(ZoneOffset.UTC).minusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
    private ParentHomeActivity home;

    private ViewPager feed(String email) {
        home = Robolectric.buildActivity(ParentHomeActivity.class, nextStarted(login(email, "parent123"))).setup().get();
        // The stories fragment is what the home screen shows on opening.
        return ((ParentStoriesFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).viewPager;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean liked(RecyclerView list, int position) {
        // A card counts as liked when its like control is selected.
        return card(list, position).findViewById(R.id.ivLike).isSelected();
    }

    /** The colour the like control shows: a liked card's differs from the others'. */
    private static int likeColour(View card) {
        // Index 0 is the start drawable; getCurrent picks the state the control is in.
        Drawable shown = ((TextView) card.findViewById(R.id.ivLike)).getCompoundDrawablesRelative()[0].getCurrent();
        return ((GradientDrawable) shown).getColor().getDefaultColor();
    }

    private Intent awaitShared() {
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Sharing goes through a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        return nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void grantStorage() {
        // Sharing and downloading write to external storage, so they need this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void browsesEachTab() {
        ViewPager pager = feed("parent@example.com");
        // Item counts per tab follow the seeded feed for this parent.
        assertEquals(10, tab(pager, 0).getAdapter().getItemCount());
        assertEquals(3, tab(pager, 1).getAdapter().getItemCount());
        assertEquals("Building a tall tower", text(card(tab(pager, 2), 0), R.id.tvStoryTitle));
        assertEquals(1, tab(pager, 3).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyTabShowsTheEmptyView() {
        // Tab 2 holds learning stories, and parent2 has none.
        View learning = ((StoriesFilterPagerAdapter) feed("parent2@example.com").getAdapter()).getItem(2).getView();
        await(() -> learning.findViewById(R.id.swipeContainerEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, learning.findViewById(R.id.mainContainer).getVisibility());
    }

    @Test
    public void anEmptyNextPageEndsPaging() {
        ViewPager pager = feed("parent@example.com");
        RecyclerView all = tab(pager, 0);
        StoriesFilterNewsFragment fragment = (StoriesFilterNewsFragment) ((StoriesFilterPagerAdapter) pager.getAdapter()).getItem(0);
        // Reaching the last card asks for the next page. An empty answer sets page to -1, and no
        // further pages are requested.
        card(all, 9);
        await(() -> fragment.page == -1);
        assertEquals(10, all.getAdapter().getItemCount());
        assertEquals(View.GONE, fragment.loadMoreProgress.getVisibility());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnTheNextScroll() {
        ViewPager pager = feed("parent@example.com");
        RecyclerView all = tab(pager, 0);
        StoriesFilterNewsFragment fragment = (StoriesFilterNewsFragment) ((StoriesFilterPagerAdapter) pager.getAdapter()).getItem(0);
        offline(() -> {
            // The request for the next page fails while the server is down.
            card(all, 9);
            awaitAnswer();
        });
        assertEquals(View.GONE, fragment.loadMoreProgress.getVisibility());
        // the restarted server knows the seeded session, not the one the login made
        prefs().edit().putString("user_token", "seed-token-parent").apply();
        // A new request id after scrolling shows the failed page was requested again.
        int failed = fragment.storiesRequestId;
        all.scrollBy(0, -100);
        assertNotEquals(failed, fragment.storiesRequestId);
        awaitAnswer();
    }

    @Test
    public void pullToRefreshShowsWhatTheServerStored() {
        ViewPager pager = feed("parent@example.com");
        RecyclerView all = tab(pager, 0), diaries = tab(pager, 3);
        // A like made in the diaries tab reaches the "All" tab only after a refresh.
        tap(card(diaries, 0).findViewById(R.id.ivLike));
        await(() -> liked(diaries, 0));
        assertFalse(liked(all, 0));
        // the listener a pull calls once its spinner has settled (Robolectric does not run that animation)
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(all.getParent(), "mListener")).onRefresh();
        await(() -> liked(all, 0));
    }

    @Test
    public void readsACardOfEachType() {
        RecyclerView all = tab(feed("parent@example.com"), 0);
        View diary = card(all, 0);
        assertEquals("Chicken pasta", text(diary, R.id.tvLunch));
        assertEquals("Mia enjoyed the sandpit today.", text(diary, R.id.tvCommDiaryNote));
        assertEquals(2, ((RecyclerView) diary.findViewById(R.id.rvNappyChanges)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) diary.findViewById(R.id.rvSleepTime)).getAdapter().getItemCount());
        // A diary card's button reads "View" and opens the diary; a post's reads "Share".
        assertEquals("View", text(diary, R.id.ivShareStory));
        View post = card(all, 1);
        assertEquals("Sunflower planting", text(post, R.id.tvStoryTitle));
        assertEquals("Share", text(post, R.id.ivShareStory));
        // Posts show the date only, in the same format as YESTERDAY.
        assertEquals(YESTERDAY, text(post, R.id.tvStoryDateTime));
        assertEquals("newsletter.pdf", text(((ViewPager) post.findViewById(R.id.vpAttachments)).getChildAt(1), R.id.lblFileName));
        View story = card(all, 2);
        assertEquals("Children develop dispositions for learning", text(story, R.id.tvOutcome));
        assertEquals("Mia stacked eight blocks and counted them aloud.", text(story, R.id.tvObservation));
        assertTrue(story.findViewById(R.id.ivLike).isSelected());
        // The seed has story 301 liked and diary 201 not, so their colours differ.
        assertNotEquals(likeColour(diary), likeColour(story));
        View video = card(all, 9);
        // The text is passed as the message, so a failure shows it. Long descriptions end in "...
        // See more".
        assertTrue(text(video, R.id.tvStoryDescription), text(video, R.id.tvStoryDescription).endsWith("... See more"));
        assertEquals(View.VISIBLE, ((ViewPager) video.findViewById(R.id.vpAttachments)).getChildAt(1).findViewById(R.id.ivVideo).getVisibility());
    }

    @Test
    public void likesAndUnlikesFollowTheServer() {
        ViewPager pager = feed("parent@example.com");
        RecyclerView all = tab(pager, 0), learning = tab(pager, 2);
        tap(card(all, 0).findViewById(R.id.ivLike));
        await(() -> liked(all, 0));
        // The like is stored for user 1 against diary 201.
        assertTrue(server.db().get("likes").toString().contains("{\"user_id\":1,\"communication_diary_id\":201}"));
        tap(card(learning, 0).findViewById(R.id.ivLike));
        // Story 301 starts liked, so this tap unlikes it and the server drops its row.
        await(() -> !liked(learning, 0));
        assertFalse(server.db().get("likes").toString().contains("\"learning_story_id\":301"));
    }

    @Test
    public void sharesOrPrintsAPost() {
        grantStorage();
        RecyclerView all = tab(feed("parent@example.com"), 0);
        // another card's pictures were swiped on: this card's share still takes its own first picture
        ((ViewPager) card(all, 9).findViewById(R.id.vpAttachments)).setCurrentItem(1);
        tap(card(all, 1).findViewById(R.id.ivShareStory));
        // The positive button shares the post's first picture.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent send = awaitShared();
        assertEquals("image/*", send.getType());
        assertEquals("Little Grasshoppers - Sunflower planting", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/png", home.getContentResolver().getType(file));

        tap(card(all, 1).findViewById(R.id.ivShareStory));
        Object alert = ReflectionHelpers.getField(awaitDialog(), "mAlert");
        // The neutral button's message carries the listener as obj, which gives access to its
        // WebView.
        ShareClickListener print = (ShareClickListener) ((Message) ReflectionHelpers.getField(alert, "mButtonNeutralMessage")).obj;
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(print.webView).getLastLoadDataWithBaseURL().data.contains("Sunflower planting"));
        // the loaded page goes to PrintManager (Robolectric has no print service to show its job)
        shadowOf(print.webView).performSuccessfulPageLoadClientCallbacks();
    }

    @Test
    public void sharesALearningStory() {
        grantStorage();
        RecyclerView learning = tab(feed("parent@example.com"), 2);
        // Learning stories share as plain text, with no picture.
        tap(card(learning, 1).findViewById(R.id.ivShareStory));
        Intent send = awaitShared();
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Noah sorted shells by size."));
    }

    @Test
    public void aLearningStoryStoredWithoutOutcomesOrElementsShowsAndShares() {
        grantStorage();
        // a centre's older records (the stand-in server itself refuses to store such a story)
        JsonArray stories = ((JsonObject) ReflectionHelpers.getField(server, "db")).getAsJsonArray("learning_stories");
        stories.get(0).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject().add("outcomes", new JsonArray());
        stories.get(1).getAsJsonObject().add("elements", new JsonArray());
        RecyclerView learning = tab(feed("parent@example.com"), 2);
        assertEquals("Building a tall tower", text(card(learning, 0), R.id.tvStoryTitle));
        tap(card(learning, 1).findViewById(R.id.ivShareStory));
        assertTrue(awaitShared().getStringExtra(Intent.EXTRA_TEXT).contains("Noah sorted shells by size."));
    }

    @Test
    public void viewsADiaryInFull() {
        // On a diary card this button opens the diary detail rather than sharing.
        tap(card(tab(feed("parent@example.com"), 0), 0).findViewById(R.id.ivShareStory));
        CommDiaryDetailActivity detail = Robolectric.buildActivity(CommDiaryDetailActivity.class, nextStarted(home)).setup().get();
        await(() -> detail.diaryDetail != null);
        View diary = detail.getWindow().getDecorView();
        assertEquals(YESTERDAY, text(diary, R.id.tvCommDiaryDate));
        assertEquals("Mia Wilson", text(diary, R.id.tvCommDiaryChild));
        assertEquals("Yoghurt", text(diary, R.id.tvAfternoonTea));
        assertEquals(2, detail.nappyRecycler.getAdapter().getItemCount());
        assertEquals(1, detail.sleepRecycler.getAdapter().getItemCount());
        assertEquals(1, detail.commentRecycler.getAdapter().getItemCount());
        // The toolbar action stays hidden for a parent here.
        assertEquals(View.GONE, diary.findViewById(R.id.ivToolbarAction).getVisibility());
    }

    @Test
    public void downloadsADocument() {
        grantStorage();
        ViewPager pager = feed("parent@example.com");
        // Story 1's attachment is a PDF, so tapping it starts a download.
        tap(card(tab(pager, 2), 1).findViewById(R.id.ivLSImage));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        ViewPager pages = card(tab(pager, 0), 1).findViewById(R.id.vpAttachments);
        tap(pages.getChildAt(1).findViewById(R.id.ivSliderImage));
        DownloadManager downloads = home.getSystemService(DownloadManager.class);
        // Requests are recorded in tap order: the story's PDF first, then the post's newsletter.
        assertEquals(Uri.parse(ApiClient.PUBLIC_URL + "/uploads/seed/shells.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertEquals(Uri.parse(ApiClient.PUBLIC_URL + "/uploads/seed/newsletter.pdf"), shadowOf(shadowOf(downloads).getRequest(1)).getUri());
    }

    @Test
    public void swipesThroughPicturesFullScreen() {
        ViewPager pages = card(tab(feed("parent@example.com"), 0), 9).findViewById(R.id.vpAttachments);
        tap(pages.getChildAt(0).findViewById(R.id.ivSliderImage));
        FullScreenSwipePicActivity pictures = Robolectric.buildActivity(FullScreenSwipePicActivity.class, nextStarted(home)).setup().get();
        // The first page is a picture, so no play icon shows.
        assertEquals(View.GONE, pictures.findViewById(R.id.ivPlay).getVisibility());
        // No smooth scroll; the idle below then runs the page change.
        pictures.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pictures.startPosition);
        // Fragment 1 is the page for the video, the card's second attachment.
        SwipePicFragment video = (SwipePicFragment) pictures.getSupportFragmentManager().getFragments().get(1);
        tap(video.playIcon);
        assertEquals(ApiClient.PUBLIC_URL + "/uploads/seed/dance.mp4", shadowOf(video.videoView).getVideoURIString());
        // A null player is enough here; the page hides its play icon once the video is prepared.
        shadowOf(video.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.playIcon.getVisibility());
    }
}
