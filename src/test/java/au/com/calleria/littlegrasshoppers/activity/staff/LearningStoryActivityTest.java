/*
 * Exercises the staff feed LearningStoryActivity and its tabbed view pager, using FeedTest's tab
 * and card helpers to reach lists and rows. Tests cover paging as the list scrolls, filtering to
 * one child from the children list, and edit icons that open the editor matching each item type.
 * They also cover a reload when an editor returns RESULT_OK, push extras that open a diary or a
 * chat, and the storage permission flow with a rationale, a settings redirect and a grant toast.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.stories.StoriesFilterNewsFragment;
import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.adapter.StoriesFilterPagerAdapter;
import au.com.calleria.littlegrasshoppers.model.PushNotificationModel;
import au.com.calleria.littlegrasshoppers.model.StoryDetailModel;
import com.calleria.grasshoppers.R;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import testsupport.FeedTest;

/** The staff feed. "All" tab: 0 diary 201, 1 "Sunflower planting", 2 diary 202, 3 learning story 301, ... 13 items. */
public class LearningStoryActivityTest extends FeedTest {

    /**
     * Logs in, takes the intent that login starts and adds the test's extras to it, so the feed is
     * built as if launched after login with those extras.
     */
    private static LearningStoryActivity feed(String email, Intent extras) {
        Intent intent = nextStarted(login(email, "staff123")).putExtras(extras);
        return Robolectric.buildActivity(LearningStoryActivity.class, intent).setup().get();
    }

    /**
     * A card shows its liked state through the selected flag of its like icon.
     */
    private static boolean liked(RecyclerView list, int position) {
        return card(list, position).findViewById(R.id.ivLike).isSelected();
    }

    @Test
    public void scrollingLoadsTheNextPageUntilAShortOne() {
        LearningStoryActivity stories = feed("staff1@example.com", new Intent());
        RecyclerView all = tab(stories.viewPager, 0);
        // The first page holds ten items, and for this staff user the first card shows no edit
        // icon.
        assertEquals(10, all.getAdapter().getItemCount());
        assertEquals(View.GONE, card(all, 0).findViewById(R.id.ivEditStory).getVisibility());
        // Asking for row 9 brings the last row of the first page into view, which loads the next
        // page; the fixtures hold 13 items, so that page is short.
        card(all, 9);
        await(() -> all.getAdapter().getItemCount() == 13);
        // After the short page the first tab's fragment holds a page value of -1.
        assertEquals(-1, ((StoriesFilterNewsFragment) ((StoriesFilterPagerAdapter) stories.viewPager.getAdapter()).getItem(0)).page);
    }

    @Test
    public void showsAChildsStories() {
        login("staff3@example.com", "staff123");
        Intent children = new Intent(RuntimeEnvironment.getApplication(), ChildrenListActivity.class).putExtra("intent_is_from", 2);
        ChildrenListActivity list = Robolectric.buildActivity(ChildrenListActivity.class, children).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvChildList);
        await(() -> rows.getAdapter().getItemCount() > 0);
        tap(card(rows, 0).findViewById(R.id.llChildrenData));
        LearningStoryActivity stories = Robolectric.buildActivity(LearningStoryActivity.class, nextStarted(list)).setup().get();
        // The first child listed has id 1, and the feed is filtered to that child: five items in
        // All and one in the learning stories tab.
        assertEquals("1", stories.selectedChildId);
        assertEquals(5, tab(stories.viewPager, 0).getAdapter().getItemCount());
        assertEquals(1, tab(stories.viewPager, 2).getAdapter().getItemCount());
        // A feed opened for one child shows the back arrow.
        assertEquals(View.VISIBLE, stories.findViewById(R.id.ivToolbarBack).getVisibility());
    }

    @Test
    public void editsFromACardAndReloadsOnReturn() {
        LearningStoryActivity stories = feed("staff3@example.com", new Intent());
        RecyclerView all = tab(stories.viewPager, 0), diaries = tab(stories.viewPager, 3);
        // Each card type starts its own editor: a diary card sends comm_diary_id, a learning story
        // card sends learning_story_id, and a post card sends its whole StoryDetailModel as a
        // parcelable.
        tap(card(all, 0).findViewById(R.id.ivEditStory));
        Intent diary = nextStarted(stories);
        assertEquals(EditCommDiaryActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("201", diary.getStringExtra("comm_diary_id"));
        tap(card(all, 3).findViewById(R.id.ivEditStory));
        assertEquals("301", nextStarted(stories).getStringExtra("learning_story_id"));
        tap(card(all, 1).findViewById(R.id.ivEditStory));
        Intent post = nextStarted(stories);
        assertEquals("Sunflower planting", ((StoryDetailModel) post.getParcelableExtra("extra_story_data")).getStoryTitle());

        // A like made in the diaries tab does not show in the All tab by itself; only after the
        // post editor's RESULT_OK is fed back does the feed reload and show it there.
        tap(card(diaries, 0).findViewById(R.id.ivLike));
        await(() -> liked(diaries, 0));
        assertFalse(liked(all, 0));
        shadowOf(stories).receiveResult(post, Activity.RESULT_OK, null);
        await(() -> liked(all, 0));
    }

    @Test
    public void aPushTapOpensItsDiaryWithTheEditAction() {
        // This push carries diary id 201, and the feed forwards it straight to the diary detail,
        // whose edit action then opens the editor for 201.
        PushNotificationModel push = new PushNotificationModel("1", 2, "Emma Wilson", "", "2", "6", "201", "");
        LearningStoryActivity stories = feed("staff3@example.com", new Intent().putExtra("intent_notification_extra", push));
        CommDiaryDetailActivity diary = Robolectric.buildActivity(CommDiaryDetailActivity.class, nextStarted(stories)).setup().get();
        await(() -> diary.diaryDetail != null);
        assertEquals("Mia Wilson", ((TextView) diary.findViewById(R.id.tvCommDiaryChild)).getText().toString());
        click(diary, R.id.ivToolbarAction);
        assertEquals("201", nextStarted(diary).getStringExtra("comm_diary_id"));
    }

    @Test
    public void aPushTapFromTheCentreOpensItsChat() {
        // A push from the centre's user "6" that carries a message makes the feed start the
        // message detail for that user id.
        PushNotificationModel push = new PushNotificationModel("6", 5, "Little Grasshoppers Centre", "", "1", "", "", "Hello");
        LearningStoryActivity stories = feed("staff3@example.com", new Intent().putExtra("intent_notification_extra", push));
        Intent chat = nextStarted(stories);
        assertEquals(MessagesDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("6", chat.getStringExtra("extra_user_id"));
    }

    @Test
    public void storagePermissionAsksWithARationaleThenSendsToTheSettings() {
        LearningStoryActivity stories = feed("staff3@example.com", new Intent());
        RecyclerView all = tab(stories.viewPager, 0);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With a rationale required, the share tap first shows the explaining dialog and requests
        // the permission only after its positive button.
        shadowOf(stories.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        tap(card(all, 1).findViewById(R.id.ivShareStory));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(stories.getString(R.string.alert_photo_picker), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        tap(rationale.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest asked = shadowOf(stories).getLastRequestedPermission();
        assertArrayEquals(new String[]{storage}, asked.requestedPermissions);

        shadowOf(stories.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        // A denial while no rationale is shown counts as permanent, so the feed sends the user to
        // the app settings screen exactly once.
        answer(stories, PackageManager.PERMISSION_DENIED);
        assertEquals(1, settingsScreens(stories));

        tap(card(all, 1).findViewById(R.id.ivShareStory));
        // The permission is granted on the application before the answer is given, because the
        // callback alone does not change the permission state; one toast confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        answer(stories, PackageManager.PERMISSION_GRANTED);
        assertEquals(stories.getString(R.string.permission_grant_post), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // The learning stories tab asks through the activity, whose own callbacks answer once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // The learning stories tab repeats the flow, and the counts show each answer handled once:
        // still one settings screen, and one more toast.
        RecyclerView learning = tab(stories.viewPager, 2);
        tap(card(learning, 0).findViewById(R.id.ivShareStory));
        answer(stories, PackageManager.PERMISSION_DENIED);
        assertEquals(1, settingsScreens(stories));

        tap(card(learning, 0).findViewById(R.id.ivShareStory));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        answer(stories, PackageManager.PERMISSION_GRANTED);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Answers the last permission request the feed made. */
    private static void answer(LearningStoryActivity stories, int result) {
        // Replays the last recorded request with a single result, which fits only requests for one
        // permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(stories).getLastRequestedPermission();
        stories.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    /**
     * Drains every queued started intent and counts those aimed at the EasyPermissions settings
     * holder; draining also leaves the queue empty for later checks.
     */
    private static int settingsScreens(Activity activity) {
        int settings = 0;
        for (Intent next; (next = nextStarted(activity)) != null; ) {
            settings += next.getComponent() != null && next.getComponent().getClassName().equals(AppSettingsDialogHolderActivity.class.getName()) ? 1 : 0;
        }
        return settings;
    }
}
