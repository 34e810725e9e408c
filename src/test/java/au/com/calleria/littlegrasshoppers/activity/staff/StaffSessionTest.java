/*
 * Covers both staff logout routes and the exit prompt on the feed. The first test logs out from
 * the profile screen and checks that all preferences are cleared, the server forgets the token and
 * LoginActivity starts. It then logs in as another staff member in the same run and repeats the
 * logout through the dashboard's last tile. The second test checks that back on the feed asks
 * before finishing.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.GridView;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import testsupport.AppTest;

public class StaffSessionTest extends AppTest {

    @Test
    public void staffLogOutFromTheProfileAndFromTheDashboard() {
        login("staff3@example.com", "staff123");
        String token = prefs().getString("user_token", "");
        StaffViewProfile profile = Robolectric.buildActivity(StaffViewProfile.class).setup().get();
        click(profile, R.id.llLogout);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts an asynchronous logout, so the test waits for the screen to finish
        // before reading the started intent.
        await(profile::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        // Logout empties every preference, not just the token, so the second login below starts
        // from an empty store.
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(server.db().getAsJsonObject("tokens").has(token));

        LearningStoryActivity feed = Robolectric.buildActivity(LearningStoryActivity.class,
                nextStarted(login("staff4@example.com", "staff123"))).setup().get();
        click(feed, R.id.ivToolbarAction);
        StaffHomeActivity home = Robolectric.buildActivity(StaffHomeActivity.class, nextStarted(feed)).setup().get();
        GridView grid = home.findViewById(R.id.gvStaffDashboard);
        // The logout tile sits at the last adapter position. getChildAt may return null if the
        // grid has not laid out that child, and performItemClick accepts a null view.
        int logout = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(logout), logout, logout);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void backOnTheStaffFeedOffersToExit() {
        LearningStoryActivity feed = Robolectric.buildActivity(LearningStoryActivity.class,
                nextStarted(login("staff1@example.com", "staff123"))).setup().get();
        // Back on the staff feed asks before exiting instead of finishing straight away, and the
        // dialog's message is the exit string.
        feed.onBackPressed();
        assertEquals(feed.getString(R.string.alert_title_text_exit), shadowOf(awaitDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(feed.isFinishing());
    }
}
