/*
 * Exercises messaging for parents and staff through the screens' RecyclerViews. rows lays a list
 * out off screen and flattens each row into its visible texts, with texts doing the recursive
 * walk. clickRow clicks a view inside one row, thread builds the intent that opens a conversation,
 * and storedMessages reads the server's message records between two user ids. The tests cover both
 * conversation lists, who gets a send box in a thread, sending and reloading, choosing parents or
 * staff as recipients, and sending one message to several recipients.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentConversationListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.AddMessageActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.SelectParentListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.SelectStaffListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffConversationListActivity;
import testsupport.AppTest;

public class MessagesTest extends AppTest {

    /** The texts of the list's rows on screen, each row's texts joined by "|". */
    private static List<String> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Under Robolectric the list has no window to size it, so it is measured and laid out at
        // 1080 by 4000. Only rows that fit that height become children, which is enough for the
        // few seeded rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        // Children are taken in screen order, so index 0 is the top row.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), new StringBuilder()).toString());
        }
        return rows;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Only TextViews that are themselves VISIBLE are collected. ViewGroups are walked whatever
        // their visibility, and other views add nothing. A conversation row gives, for example,
        // "Sophie Taylor|Please remember her sun hat tomorrow.|" followed by any later texts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void clickRow(Activity activity, int listId, int position, int viewId) {
        // Lays the list out first because findViewHolderForAdapterPosition only finds holders for
        // bound rows and would otherwise return null.
        rows(activity, listId);
        RecyclerView list = activity.findViewById(listId);
        // performClick returns true only when the view has a click listener, so the assertion also
        // proves the row's view is wired.
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick());
    }

    private static Intent thread(String userId, String name, int type) {
        // Carries the other user's id as a string, the name the thread shows in its header, and a
        // user type as an int.
        return new Intent().putExtra("extra_user_id", userId).putExtra("extra_user_name", name).putExtra("extra_user_type", type);
    }

    private static List<String> storedMessages(int from, int to) {
        List<String> texts = new ArrayList<>();
        for (JsonElement m : server.db().getAsJsonArray("messages")) {
            // Matches one direction only, from sender to receiver, and keeps the server's stored
            // order.
            if (m.getAsJsonObject().get("sender_id").getAsInt() == from && m.getAsJsonObject().get("receiver_id").getAsInt() == to) {
                texts.add(m.getAsJsonObject().get("message").getAsString());
            }
        }
        return texts;
    }

    @Test
    public void parentSeesConversationsSearchesThemAndOpensOne() {
        login("parent@example.com", "parent123");
        // The unread count is stored as a string, and opening the conversation list must reset it
        // so that it reads back as the int 0.
        prefs().edit().putString("message_count", "1").apply();
        ParentConversationListActivity activity = Robolectric.buildActivity(ParentConversationListActivity.class).setup().get();
        // The list fills from the server, so the test polls until both conversations are shown.
        await(() -> rows(activity, R.id.rvConversationList).size() == 2);

        assertEquals(0, prefs().getInt("message_count", -1));
        assertTrue(rows(activity, R.id.rvConversationList).get(0).startsWith("Sophie Taylor|Please remember her sun hat tomorrow.|"));
        click(activity, R.id.ivToolbarSearch);
        // The search narrows the list to the single conversation matching "centre".
        type(activity, R.id.edtSearch, "centre");
        await(() -> rows(activity, R.id.rvConversationList).size() == 1);
        assertTrue(rows(activity, R.id.rvConversationList).get(0).startsWith("Little Grasshoppers Centre|"));

        clickRow(activity, R.id.rvConversationList, 0, R.id.llConversationData);
        Intent next = nextStarted(activity);
        assertEquals(MessagesDetailActivity.class.getName(), next.getComponent().getClassName());
        // The opened thread gets the conversation's user id as a string and its user type as an
        // int, here 6 and 5 for the remaining row.
        assertEquals("6", next.getStringExtra("extra_user_id"));
        assertEquals(5, next.getIntExtra("extra_user_type", 0));
    }

    @Test
    public void parentReadsAThreadWithoutASendBox() {
        login("parent@example.com", "parent123");
        MessagesDetailActivity activity = Robolectric.buildActivity(MessagesDetailActivity.class, thread("4", "Sophie Taylor", 3)).setup().get();
        await(() -> rows(activity, R.id.rvMessages).size() == 3);

        // A parent can read a staff member's thread but gets no send box.
        assertEquals(View.GONE, activity.findViewById(R.id.llSendMessage).getVisibility());
        // Messages are listed newest first, so the last stored message, about the sun hat, is row
        // 0.
        assertTrue(rows(activity, R.id.rvMessages).get(0).startsWith("Please remember her sun hat tomorrow.|"));
        assertEquals("Sophie Taylor", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void typeOneStaffHasNoSendBox() {
        login("staff1@example.com", "staff123");
        MessagesDetailActivity activity = Robolectric.buildActivity(MessagesDetailActivity.class, thread("1", "Emma Wilson", 2)).setup().get();
        // This account has no messages with the parent, so the empty-state label appears, and
        // there is no send box either.
        await(() -> activity.findViewById(R.id.lblNoData).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.llSendMessage).getVisibility());
    }

    @Test
    public void roomLeaderRepliesInAThreadButNotWithAnEmptyMessage() {
        login("staff3@example.com", "staff123");
        MessagesDetailActivity activity = Robolectric.buildActivity(MessagesDetailActivity.class, thread("1", "Emma Wilson", 2)).setup().get();
        // This is the thread from the parent test above, seen from the staff side: three messages
        // and a visible send box.
        await(() -> rows(activity, R.id.rvMessages).size() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSendMessage).getVisibility());

        click(activity, R.id.btnSendMessage);
        // An empty message is refused with an error on the input, and nothing is added to the
        // list.
        assertEquals(activity.getString(R.string.err_enter_message), activity.messageInput.getError().toString());
        assertEquals(3, rows(activity, R.id.rvMessages).size());

        type(activity, R.id.etSendMessage, "Sun hat found, thank you!");
        click(activity, R.id.btnSendMessage);
        // Polls for RESULT_OK, which is set once the send has gone through, before checking the
        // list and the server.
        await(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        assertTrue(rows(activity, R.id.rvMessages).get(0).startsWith("Sun hat found, thank you!|"));
        // Sender 4 is the thread partner the parent test opened with id "4", and receiver 1 is the
        // parent; the new text is stored after the two earlier messages.
        assertEquals(List.of("Hi Emma, Mia had a lovely first week in the Possums room.", "Please remember her sun hat tomorrow.",
                "Sun hat found, thank you!"), storedMessages(4, 1));
        // a push for the open thread hands it its intent again: the thread reloads in place
        activity.onNewIntent(thread("1", "Emma Wilson", 2));
        awaitAnswer();
        // The reload shows the three earlier messages plus the one just sent, four rows in all.
        assertEquals(4, rows(activity, R.id.rvMessages).size());
    }

    @Test
    public void staffConversationListOpensThreadsAndNewMessageChoices() {
        login("staff3@example.com", "staff123");
        StaffConversationListActivity activity = Robolectric.buildActivity(StaffConversationListActivity.class).setup().get();
        // This staff account has one conversation, with the parent, and the sun hat reminder is
        // its last message.
        await(() -> rows(activity, R.id.rvConversationList).size() == 1);
        assertTrue(rows(activity, R.id.rvConversationList).get(0).startsWith("Emma Wilson|Please remember her sun hat tomorrow.|"));

        clickRow(activity, R.id.rvConversationList, 0, R.id.llConversationData);
        Intent thread = nextStarted(activity);
        assertEquals(MessagesDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra("extra_user_id"));

        click(activity, R.id.fabNewMessage);
        // In the new-message dialog, the positive button goes to parent selection and the negative
        // button to staff selection.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent parents = nextStarted(activity);
        assertEquals(SelectParentListActivity.class.getName(), parents.getComponent().getClassName());
        // Each choice starts its picker with its own extra: intent_is_from 2 for parents and
        // intent_is_by 4 for staff. 4 is the logged-in sender's id, as storedMessages(4, 1) shows.
        assertEquals(2, parents.getIntExtra("intent_is_from", 0));

        click(activity, R.id.fabNewMessage);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent staff = nextStarted(activity);
        assertEquals(SelectStaffListActivity.class.getName(), staff.getComponent().getClassName());
        assertEquals(4, staff.getIntExtra("intent_is_by", 0));
    }

    @Test
    public void parentsAreSearchedAndChosenForAMessage() {
        login("staff4@example.com", "staff123");
        SelectParentListActivity activity = Robolectric.buildActivity(SelectParentListActivity.class,
                new Intent().putExtra("intent_is_from", 2)).setup().get();
        await(() -> rows(activity, R.id.rvParentList).size() == 2);
        // Clears the intents started during setup, so the null check below proves that publishing
        // with nothing selected starts nothing.
        shadowOf(activity).clearNextStartedActivities();

        click(activity, R.id.btnPublish);
        assertEquals(activity.getString(R.string.alert_select_parent), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        click(activity, R.id.ivToolbarSearch);
        type(activity, R.id.edtSearch, "liam");
        await(() -> rows(activity, R.id.rvParentList).size() == 1);
        assertTrue(rows(activity, R.id.rvParentList).get(0).contains("Liam Nguyen"));
        // Clearing the search restores the full list of two parents.
        type(activity, R.id.edtSearch, "");
        await(() -> rows(activity, R.id.rvParentList).size() == 2);

        // Select-all covers the whole list, not just the rows a later search leaves on screen.
        // After filtering to one parent, publishing still sends both ids, "1,2".
        click(activity, R.id.tvToolbarAll);
        type(activity, R.id.edtSearch, "liam");
        await(() -> rows(activity, R.id.rvParentList).size() == 1);
        click(activity, R.id.btnPublish);
        Intent next = nextStarted(activity);
        assertEquals(AddMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1,2", next.getStringExtra("extra_parent_id"));
    }

    @Test
    public void staffAreChosenForAMessage() {
        login("staff4@example.com", "staff123");
        SelectStaffListActivity activity = Robolectric.buildActivity(SelectStaffListActivity.class,
                new Intent().putExtra("intent_is_by", 4)).setup().get();
        await(() -> rows(activity, R.id.rvParentList).size() == 2);

        click(activity, R.id.tvToolbarAll);
        // The second click on All undoes the first, so nothing is selected and publishing only
        // shows the toast.
        click(activity, R.id.tvToolbarAll);
        click(activity, R.id.btnPublish);
        assertEquals(activity.getString(R.string.alert_select_staff), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.ivToolbarSearch);
        type(activity, R.id.edtSearch, "sophie");
        await(() -> rows(activity, R.id.rvParentList).size() == 1);
        // A row selected under the first search stays selected through the next search. The staff
        // member found by the second search is shown but not picked, so only id "4" is published.
        clickRow(activity, R.id.rvParentList, 0, R.id.llStaffData);
        type(activity, R.id.edtSearch, "olivia");
        await(() -> rows(activity, R.id.rvParentList).size() == 1);
        click(activity, R.id.btnPublish);
        Intent next = nextStarted(activity);
        assertEquals(AddMessageActivity.class.getName(), next.getComponent().getClassName());
        // The chosen staff id travels in the same extra_parent_id extra that the parent picker
        // uses.
        assertEquals("4", next.getStringExtra("extra_parent_id"));
    }

    @Test
    public void oneMessageReachesEveryChosenRecipient() {
        login("staff4@example.com", "staff123");
        // Recipient ids arrive as one comma-separated string, here the two parents 1 and 2.
        AddMessageActivity activity = Robolectric.buildActivity(AddMessageActivity.class,
                new Intent().putExtra("extra_parent_id", "1,2")).setup().get();

        type(activity, R.id.etSendMessage, "The centre closes early on Friday.");
        click(activity, R.id.btnSendMessage);
        await(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        assertTrue(rows(activity, R.id.rvMessages).get(0).startsWith("The centre closes early on Friday.|"));
        // The sender here has user id 5, and the single send is stored once for each recipient
        // with the same text.
        assertEquals(List.of("The centre closes early on Friday."), storedMessages(5, 1));
        assertEquals(List.of("The centre closes early on Friday."), storedMessages(5, 2));
    }
}
