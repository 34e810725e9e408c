/*
 * Drives the parent home screen under Robolectric. Each test logs a parent in through the shared
 * AppTest helpers and builds ParentHomeActivity from the intent the login screen started. It then
 * works the tabs, the navigation drawer, push-notification intents, logout and back handling
 * against the preferences from prefs() and the test server's db(). The private helpers idle the
 * main looper after each interaction, so fragment changes and drawer slides have finished before
 * the assertions read the screen.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import app.fragment.ParentNotificationFragment;
import app.fragment.ParentSettingsFragment;
import app.fragment.ParentStaffListFragment;
import app.fragment.ParentStoriesFragment;
import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import au.com.calleria.littlegrasshoppers.activity.UpdatePhotoDialogActivity;
import au.com.calleria.littlegrasshoppers.activity.WebViewActivity;
import au.com.calleria.littlegrasshoppers.model.PushNotificationModel;
import testsupport.AppTest;

public class ParentHomeActivityTest extends AppTest {

    /** Logs a parent in and opens the home screen the login screen starts, once its profile refresh has arrived. */
    private static ParentHomeActivity home(String email) {
        // nextStarted returns the intent the login screen launched, so the home activity is built
        // the way login would start it, extras included.
        Intent start = nextStarted(login(email, "parent123"));
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class, start).setup().get();
        // the refreshed user_details come from /api/user_details, which carries no token
        await(() -> !prefs().getString("user_details", "").contains("user_token"));
        return home;
    }

    private static void tab(ParentHomeActivity home, int position) {
        // Clicking the tab's own view selects it as a user tap would; idling afterwards runs the
        // work the selection queued on the main looper, so shown() sees the new fragment.
        home.tabLayout.getTabAt(position).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(ParentHomeActivity home) {
        // Each tab's and drawer item's screen is expected to appear in the R.id.frameLayout
        // container; this returns null if nothing has been added there.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Lets the drawer's slide finish: time passes, then a frame is drawn. */
    private static void settle(ParentHomeActivity home) {
        // idleFor moves the looper clock a second ahead so queued animation steps come due.
        // Drawing the decor view into a 1×1 bitmap then runs a draw pass, in which DrawerLayout's
        // computeScroll can advance the slide. The last idle runs whatever that pass queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's drawer icon. */
    private static void openDrawer(ParentHomeActivity home) {
        ViewGroup toolbar = home.findViewById(R.id.toolBar);
        // Every ImageButton child is clicked, which reaches the navigation icon even though it has
        // no view id; any other ImageButton in the toolbar would be clicked too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(home);
    }

    private static void tapDrawerItem(ParentHomeActivity home, int position) {
        openDrawer(home);
        // The drawer is opened first so its rows are laid out; getChildAt only returns visible
        // rows, so an off-screen position would give null.
        ListView list = home.findViewById(R.id.lvParentMenu);
        list.performItemClick(list.getChildAt(position), position, position);
        settle(home);
    }

    @Test
    public void profileRefreshAsksAParentWithoutAPhotoForOne() {
        // parent2 is expected to lack a photo, so the home screen asks for one with a
        // start-for-result rather than a plain start.
        ParentHomeActivity home = home("parent2@example.com");
        // "Liam" shows that the refreshed profile is stored before the prompt is checked.
        assertTrue(prefs().getString("user_details", "").contains("Liam"));
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(UpdatePhotoDialogActivity.class.getName(), ask.getComponent().getClassName());

        // The dialog is built from the exact intent the home screen sent, so its extras arrive as
        // they would on a device.
        UpdatePhotoDialogActivity dialog = Robolectric.buildActivity(UpdatePhotoDialogActivity.class, ask).setup().get();
        click(dialog, R.id.btnAddPhoto);
        assertEquals(ParentEditProfileActivity.class.getName(), nextStarted(dialog).getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void pushTapOpensTheDiaryTheThreadOrTheStoriesTab() {
        // login is called directly rather than through home(), because the push extra has to be on
        // the intent the activity is created with.
        login("parent@example.com", "parent123");
        // The three pushes differ in their fifth to seventh arguments. This first one is expected
        // to open the diary detail for result with comm_diary_id "1", the same value as its
        // seventh argument.
        Intent diaryPush = new Intent().putExtra("intent_notification_extra",
                new PushNotificationModel("4", 3, "Sophie Taylor", "", "3", "6", "1", "New diary"));
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class, diaryPush).setup().get();
        Intent diary = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CommDiaryDetailActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("1", diary.getStringExtra("comm_diary_id"));

        // onNewIntent stands for a push tapped while the screen is already open. The thread is
        // expected to open with the user id, type and name taken from the model's first three
        // arguments.
        home.onNewIntent(new Intent().putExtra("intent_notification_extra",
                new PushNotificationModel("4", 3, "Sophie Taylor", "", "1", "", "", "Hello")));
        Intent thread = nextStarted(home);
        assertEquals(MessagesDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("4", thread.getStringExtra("extra_user_id"));
        assertEquals("Sophie Taylor", thread.getStringExtra("extra_user_name"));
        assertEquals(3, thread.getIntExtra("extra_user_type", 0));

        // The story push starts nothing; after the stories tab is selected, its pager is expected
        // on page 2.
        home.onNewIntent(new Intent().putExtra("intent_notification_extra",
                new PushNotificationModel("4", 3, "Sophie Taylor", "", "2", "4", "", "New story")));
        tab(home, 0);
        assertEquals(2, ((ParentStoriesFragment) shown(home)).viewPager.getCurrentItem());
    }

    @Test
    public void eachTabShowsItsFragmentAndTitle() {
        ParentHomeActivity home = home("parent@example.com");
        assertNull(nextStarted(home));
        Class<?>[] fragments = {ParentStoriesFragment.class, ParentNotificationFragment.class,
                ParentStaffListFragment.class, ParentSettingsFragment.class};
        int[] titles = {R.string.title_stories, R.string.title_notification, R.string.title_staff, R.string.title_settings};
        // Counting down from 3 means each click moves to a tab other than the one just checked,
        // and the last check covers tab 0.
        for (int i = 3; i >= 0; i--) {
            tab(home, i);
            assertTrue(fragments[i].isInstance(shown(home)));
            assertEquals(home.getString(titles[i]), ((TextView) home.findViewById(R.id.tvToolbarTitle)).getText().toString());
        }
    }

    @Test
    public void drawerShowsTheUserAndOpensEachItem() {
        ParentHomeActivity home = home("parent@example.com");
        openDrawer(home);
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.tvVersionName)).getText().toString());
        assertEquals("Emma Wilson", ((TextView) home.findViewById(R.id.tvMenuUserName)).getText().toString());
        ListView list = home.findViewById(R.id.lvParentMenu);
        // Menu row 3 carries a count badge that is expected to be visible and to read "1".
        TextView badge = list.getChildAt(3).findViewById(R.id.tvMenuCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Items 0 and 1 swap the fragment in place, move the tab selection and close the drawer.
        // Items 2 to 6 each start a separate screen, listed in screens in menu order at index i -
        // 2.
        tapDrawerItem(home, 1);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(home) instanceof ParentNotificationFragment);
        assertEquals(1, home.tabLayout.getSelectedTabPosition());
        tapDrawerItem(home, 0);
        assertTrue(shown(home) instanceof ParentStoriesFragment);
        assertEquals(0, home.tabLayout.getSelectedTabPosition());
        Class<?>[] screens = {EventsCalendarActivity.class, ParentConversationListActivity.class,
                ParentEditProfileActivity.class, WebViewActivity.class, HelpActivity.class};
        for (int i = 2; i <= 6; i++) {
            tapDrawerItem(home, i);
            Intent started = nextStarted(home);
            assertEquals(screens[i - 2].getName(), started.getComponent().getClassName());
        }
        // Item 7 asks to log out; cancelling must leave the stored token in place.
        tapDrawerItem(home, 7);
        assertEquals(home.getString(R.string.alert_title_text_logout), shadowOf(awaitDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getString("user_token", "").isEmpty());
    }

    @Test
    public void parentLogsOutFromSettingsAndFromTheDrawer() {
        ParentHomeActivity home = home("parent@example.com");
        // The token is read before logging out so the server's tokens object can be checked for it
        // afterwards.
        String token = prefs().getString("user_token", "");
        tab(home, 3);
        click(home, R.id.llLogout);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // await is used because finishing can come after other queued work. Logout must then have
        // started LoginActivity, cleared every preference and removed the token on the server.
        await(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(server.db().getAsJsonObject("tokens").has(token));

        // A fresh login checks the same logout when it is reached through drawer item 7.
        home = home("parent@example.com");
        tapDrawerItem(home, 7);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void backClosesTheDrawerThenOffersToExit() {
        ParentHomeActivity home = home("parent@example.com");
        openDrawer(home);
        // With the drawer open, back only closes it; settle lets the slide finish before
        // isDrawerOpen is read.
        home.onBackPressed();
        settle(home);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        // Once the drawer is closed, back shows the exit prompt. Negative keeps the activity, and
        // positive on the next back finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.alert_title_text_exit), shadowOf(awaitDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}
