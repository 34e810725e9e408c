package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calleria.grasshoppers.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import au.com.calleria.littlegrasshoppers.activity.ChangePasswordActivity;
import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.EventsCalendarActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.HelpActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.StaffDetailActivity;
import au.com.calleria.littlegrasshoppers.utils.PushMessagingService;
import network.ApiClient;
import testsupport.AppTest;

/** The parent home's Notifications, Staff and Settings tabs. */
public class ParentHomeTabsTest extends AppTest {

    /** Logs in as a parent, opens the home screen and taps a bottom tab. */
    private static ParentHomeActivity openTab(String email, int tab) {
        // Starts the home screen with the intent that login launched. Every seeded parent uses
        // this password.
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class, nextStarted(login(email, "parent123"))).setup().get();
        // Tab indexes used here: 0 stories, 1 notifications, 2 staff, 3 settings.
        home.tabLayout.getTabAt(tab).view.performClick();
        idle();
        return home;
    }

    /** Runs the main looper, delayed tasks and layout passes included. */
    private static void idle() {
        // Runs the posts due within 500 ms, so short delays and animations finish too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        // Scrolling first makes the row laid out; otherwise findViewHolderForAdapterPosition
        // returns null for off-screen rows.
        view.scrollToPosition(position);
        idle();
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** Sophie (staff) sends the parent a message from her app, which gives the parent a new notification. */
    private static void staffSendsMessage(Activity activity, String text) {
        // Counted first so the await below waits for this message's own notification.
        int before = server.db().getAsJsonArray("notifications").size();
        HashMap<String, Object> params = new HashMap<>();
        // User 4 with the staff token is Sophie, and selected_id 1 is the logged-in parent.
        params.put("user_id", 4);
        params.put("user_token", "seed-token-staff3");
        params.put("selected_id", 1);
        params.put("message", text);
        // The request answers asynchronously, hence the await on the server's store.
        ApiClient.getInstance().request(activity, "/api/add_message", params);
        await(() -> server.db().getAsJsonArray("notifications").size() > before);
    }

    @Test
    public void listsNotificationsRefreshesAndPages() throws Exception {
        ParentHomeActivity home = openTab("parent@example.com", 1);
        await(() -> count(home, R.id.rvNotificationList) == 5);
        View first = row(home, R.id.rvNotificationList, 0);
        assertEquals("Sophie Taylor", text(first, R.id.tvNotificationTitle));
        assertEquals("Sophie Taylor added a communication diary for Mia", text(first, R.id.tvNotificationDesc));
        // Unread rows get the gray background and read rows white; row 0 is unread and row 4 read.
        assertEquals(ContextCompat.getColor(home, R.color.bg_gray), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) row(home, R.id.rvNotificationList, 4).getBackground()).getColor());

        staffSendsMessage(home, "Hello");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // The refresh listener is private, and Robolectric does not run the pull gesture, so it is
        // called through reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Also waits for the spinner to stop, so the refresh has fully finished.
        await(() -> count(home, R.id.rvNotificationList) == 6 && !swipe.isRefreshing());
        assertEquals("Sophie Taylor sent you a message", text(row(home, R.id.rvNotificationList, 0), R.id.tvNotificationDesc));

        // Five more make eleven notifications, one more than the ten the first page holds.
        for (int i = 0; i < 5; i++) {
            staffSendsMessage(home, "Note " + i);
        }
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> count(home, R.id.rvNotificationList) == 10);
        // Lets layout settle so the scroll below reaches the end and asks for the next page.
        idle();
        ((RecyclerView) home.findViewById(R.id.rvNotificationList)).scrollBy(0, 10000);
        // The eleventh notification arrives only through paging.
        await(() -> count(home, R.id.rvNotificationList) == 11);
    }

    @Test
    public void aMessagePushNotifiesOpensTheThreadRaisesTheBadgeAndReloads() {
        ParentHomeActivity home = openTab("parent@example.com", 1);
        await(() -> count(home, R.id.rvNotificationList) == 5);
        staffSendsMessage(home, "Hello");
        HashMap<String, String> data = new HashMap<>();
        data.put("sender_id", "4");
        data.put("sender_type", "3");
        data.put("sender_name", "Sophie Taylor");
        data.put("notification_type", "1");
        data.put("message", "Hello");
        // Calling onMessageReceived directly delivers the push as it would arrive from Firebase
        // messaging.
        Robolectric.buildService(PushMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("little-grasshoppers").setData(data).build());
        await(() -> count(home, R.id.rvNotificationList) == 6);

        // The push is the only notification posted, so it sits at index 0.
        Notification notification = shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The home screen opened from the tap forwards to the thread with the sender.
        ParentHomeActivity opened = Robolectric.buildActivity(ParentHomeActivity.class, tap).setup().get();
        Intent chat = nextStarted(opened);
        assertEquals(MessagesDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("4", chat.getStringExtra("extra_user_id"));
        idle();
        // The fourth drawer row's count reads "2" once the push has been handled.
        assertEquals("2", text(((ListView) opened.findViewById(R.id.lvParentMenu)).getChildAt(3), R.id.tvMenuCount));
    }

    @Test
    public void openingNotificationsMarksThemReadAndGoesToTheirScreen() {
        ParentHomeActivity home = openTab("parent@example.com", 1);
        await(() -> count(home, R.id.rvNotificationList) == 5);

        // Row 1 is Sophie's message and row 0 the diary; the server stores this message at index
        // 0.
        assertTrue(row(home, R.id.rvNotificationList, 1).performClick());   // Sophie's message, unread
        Intent chat = nextStarted(home);
        assertEquals(MessagesDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("4", chat.getStringExtra("extra_user_id"));
        assertEquals("Sophie Taylor", chat.getStringExtra("extra_user_name"));
        // Opening the notification sets its stored status to 1.
        await(() -> server.db().getAsJsonArray("notifications").get(0).getAsJsonObject().get("notification_status").getAsInt() == 1);
        // The row turns white once read.
        assertEquals(0xffffffff, ((ColorDrawable) row(home, R.id.rvNotificationList, 1).getBackground()).getColor());

        assertTrue(row(home, R.id.rvNotificationList, 4).performClick());   // the picnic event
        assertEquals(EventsCalendarActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // A story notification switches to tab 0 and shows the stories fragment rather than
        // starting an activity.
        assertTrue(row(home, R.id.rvNotificationList, 2).performClick());   // a new story
        idle();
        assertEquals(0, home.tabLayout.getSelectedTabPosition());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ParentStoriesFragment);
    }

    @Test
    public void noNotificationsShowsTheNoDataLabel() {
        // parent2 has no notifications, so only the empty label shows.
        ParentHomeActivity home = openTab("parent2@example.com", 1);
        await(() -> home.findViewById(R.id.lblNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.mainContainer).getVisibility());
    }

    @Test
    public void staffTabListsEducatorsAndOpensAProfile() {
        ParentHomeActivity home = openTab("parent@example.com", 2);
        await(() -> count(home, R.id.rvStaffList) == 1);
        View olivia = row(home, R.id.rvStaffList, 0);
        assertEquals("Olivia Brown", text(olivia, R.id.tvStaffName));
        assertEquals(View.VISIBLE, olivia.findViewById(R.id.ivStaffDetailNext).getVisibility());

        // The click is handled by llStaffData, not by the row itself.
        assertTrue(olivia.findViewById(R.id.llStaffData).performClick());
        Intent intent = nextStarted(home);
        // Staff ids travel as an int extra, unlike the string id given to the message thread.
        assertEquals(3, intent.getIntExtra("extra_user_id", 0));
        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();
        // The profile loads from the server, so the test waits for the name first.
        await(() -> "Olivia Brown".equals(detail.fullNameText.getText().toString()));
        assertEquals("Olivia", detail.firstNameText.getText().toString());
        assertEquals("staff1@example.com", detail.emailText.getText().toString());
        assertEquals(View.VISIBLE, detail.bioLayout.getVisibility());
        assertEquals("Educator in the Possums room. Loves music and outdoor play.", detail.bioText.getText().toString());
    }

    @Test
    public void settingsTabShowsTheParentAndItsButtonsOpenTheirScreens() {
        ParentHomeActivity home = openTab("parent@example.com", 3);
        TextView name = home.findViewById(R.id.tvUserDetailName);
        assertEquals("Emma Wilson", name.getText().toString());

        click(home, R.id.llHelp);
        assertEquals(HelpActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        click(home, R.id.llChangePassword);
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        click(home, R.id.llViewProfile);
        Intent profile = nextStarted(home);
        assertEquals(ParentEditProfileActivity.class.getName(), profile.getComponent().getClassName());

        // Editing the stored user details stands for a saved profile edit; on RESULT_OK the tab
        // rereads its name from them.
        JsonObject details = new com.google.gson.Gson().fromJson(prefs().getString("user_details", ""), JsonObject.class);
        details.addProperty("user_full_name", "Emma Jones");
        prefs().edit().putString("user_details", details.toString()).apply();
        shadowOf(home).receiveResult(profile, Activity.RESULT_OK, null);
        assertEquals("Emma Jones", name.getText().toString());

        click(home, R.id.llLogout);
        // Logout asks for confirmation before anything is cleared.
        assertEquals(home.getString(R.string.alert_title_text_logout), shadowOf(awaitDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The token is cleared asynchronously after confirming.
        await(() -> prefs().getString("user_token", "").isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
