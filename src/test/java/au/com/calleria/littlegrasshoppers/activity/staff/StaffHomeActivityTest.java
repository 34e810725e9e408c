/*
 * Drives the staff dashboard end to end. openDashboard logs a staff member in, opens the feed that
 * the login starts, and follows the feed's toolbar action to StaffHomeActivity. openEachTile then
 * clicks every grid tile but the last and names the screen each one starts, so the expected lists
 * show which tiles an account gets. The last tile, skipped there, is logout: the third test drives
 * it through its confirmation dialog and checks that the token is gone both locally and on the
 * server.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import testsupport.AppTest;

public class StaffHomeActivityTest extends AppTest {

    private static StaffHomeActivity openDashboard(String email) {
        // Every staff account used here has the same password, and each step builds the next
        // activity from the intent its predecessor started.
        Intent stories = nextStarted(login(email, "staff123"));
        LearningStoryActivity feed = Robolectric.buildActivity(LearningStoryActivity.class, stories).setup().get();
        click(feed, R.id.ivToolbarAction);
        return Robolectric.buildActivity(StaffHomeActivity.class, nextStarted(feed)).setup().get();
    }

    private static List<String> openEachTile(StaffHomeActivity home) {
        GridView grid = home.findViewById(R.id.gvStaffDashboard);
        List<String> opened = new ArrayList<>();
        // Stops one short of the count because the final tile logs out and would end the session
        // rather than open a screen.
        for (int i = 0; i < grid.getCount() - 1; i++) {
            grid.performItemClick(null, i, i);
            Intent next = nextStarted(home);
            // Strips everything up to the last dot, so ".staff.ChildrenListActivity" or a fully
            // qualified name becomes "ChildrenListActivity". It then appends the intent_is_from
            // extra, which is 0 when absent, giving for example "ChildrenListActivity2".
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + next.getIntExtra("intent_is_from", 0));
        }
        return opened;
    }

    @Test
    public void homeIconOpensDashboardWhoseTilesOpenTheStaffScreens() {
        StaffHomeActivity home = openDashboard("staff3@example.com");

        assertEquals(Arrays.asList("AddPostActivity0", "LearningStoryActivity0", "AddCommDiaryActivity0", "AddLearningStoryActivity0",
                "ChildrenListActivity2", "StaffConversationListActivity0", "EventsCalendarActivity0",
                "StaffViewProfile0"), openEachTile(home));
        click(home, R.id.ivToolbarBack);
        assertTrue(home.isFinishing());
    }

    @Test
    public void staffWithoutPostingRightsGetNoPostingTiles() {
        List<String> opened = openEachTile(openDashboard("staff1@example.com"));

        // Same walk for an account without posting rights: the AddPost, AddCommDiary and
        // AddLearningStory tiles are absent, and the remaining tiles keep their order.
        assertEquals(Arrays.asList("LearningStoryActivity0", "ChildrenListActivity2", "StaffConversationListActivity0",
                "EventsCalendarActivity0", "StaffViewProfile0"), opened);
    }

    @Test
    public void logoutAsksThenEndsTheSession() {
        StaffHomeActivity home = openDashboard("staff4@example.com");
        GridView grid = home.findViewById(R.id.gvStaffDashboard);
        // Kept so the test can prove that cancelling leaves the session untouched and that
        // confirming removes this exact token from the server.
        String token = prefs().getString("user_token", "");

        grid.performItemClick(null, grid.getCount() - 1, 0);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(token, prefs().getString("user_token", ""));

        grid.performItemClick(null, grid.getCount() - 1, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Logout completes asynchronously, so the test polls until the stored token is cleared
        // before checking the server and the next screen.
        await(() -> prefs().getString("user_token", "").isEmpty());
        assertFalse(server.db().getAsJsonObject("tokens").has(token));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
