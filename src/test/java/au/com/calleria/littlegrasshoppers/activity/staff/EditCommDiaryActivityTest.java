/*
 * Exercises the staff editor for communication diaries, reached from the diary detail screen, from
 * a feed card, or directly by id. The tests check that the loaded diary fills the form. They check
 * that edits and a deleted nappy row reach the diary stored in the test server's database, and
 * that a RESULT_OK fed back to the detail makes it reload. Further tests check that rows added
 * before the load survive it, that deleting asks for confirmation, and that an unknown id shows
 * the server's message as a toast.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import testsupport.AppTest;

public class EditCommDiaryActivityTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editFromTheDetailLoadsTheDiaryAndSavesChanges() {
        login("staff3@example.com", "staff123");
        CommDiaryDetailActivity detail = Robolectric.buildActivity(CommDiaryDetailActivity.class,
                new Intent().putExtra("comm_diary_id", "201")).setup().get();
        // The detail loads over the network, so the edit icon is pressed only once the lunch text
        // shows that diary 201 is on screen.
        await(() -> text(detail, R.id.tvLunch).equals("Chicken pasta"));

        click(detail, R.id.ivToolbarAction);
        Intent editIntent = nextStarted(detail);
        EditCommDiaryActivity edit = Robolectric.buildActivity(EditCommDiaryActivity.class, editIntent).setup().get();
        await(() -> text(edit, R.id.etLunch).equals("Chicken pasta"));
        // The expected date is computed rather than fixed, so the fixture diary must be dated
        // yesterday in UTC; Locale.US keeps the month abbreviation, such as "Jan", independent of
        // the device locale.
        String yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
        assertEquals(yesterday, text(edit, R.id.tvDate));
        assertEquals("Mia Wilson", text(edit, R.id.tvSelectChild));
        RecyclerView nappies = edit.findViewById(R.id.rvNappyChanges);
        assertEquals(2, nappies.getChildCount());
        assertEquals("01:15 PM", ((TextView) nappies.getChildAt(1).findViewById(R.id.tvNappyTime)).getText().toString());
        // Spinner position 1 corresponds to the stored nappy_type "1" that appears in the saved
        // JSON below.
        assertEquals(1, ((Spinner) nappies.getChildAt(1).findViewById(R.id.spNappyType)).getSelectedItemPosition());
        View sleep = ((RecyclerView) edit.findViewById(R.id.rvSleepTime)).getChildAt(0);
        assertEquals("01:30 PM", ((TextView) sleep.findViewById(R.id.tvSleptEnd)).getText().toString());

        type(edit, R.id.etLunch, "Fish");
        // Deleting row 0 leaves only the 01:15 PM change, which is why the saved nappy_changes
        // array holds a single entry.
        assertTrue(nappies.getChildAt(0).findViewById(R.id.ivDelete).performClick());
        click(edit, R.id.btnPublish);
        // Publishing asks for confirmation first, and the result code is set only after the
        // positive button.
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        JsonObject saved = server.db().getAsJsonArray("diaries").get(0).getAsJsonObject();
        assertEquals("Fish", saved.get("lunch").getAsString());
        // The comparison is on exact JSON text, so field order and the is_deleted flag of 0 matter
        // as much as the values do.
        assertEquals("[{\"id\":1,\"nappy_time\":\"01:15 PM\",\"nappy_type\":\"1\",\"is_deleted\":0}]", saved.get("nappy_changes").toString());
        assertEquals("[{\"slept_from\":\"12:00 PM\",\"slept_to\":\"01:30 PM\"}]", saved.get("sleep_times").toString());
        // Robolectric does not deliver activity results on its own, so the result is fed to the
        // detail by hand to make it refetch and show the new lunch.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        await(() -> text(detail, R.id.tvLunch).equals("Fish"));
    }

    @Test
    public void rowsAddedBeforeTheDiaryArrivesShowWithIt() {
        login("staff3@example.com", "staff123");
        // Only create runs here, so the views exist but the diary fetch has not finished when the
        // add button is pressed.
        ActivityController<EditCommDiaryActivity> controller = Robolectric.buildActivity(EditCommDiaryActivity.class,
                new Intent().putExtra("comm_diary_id", "201")).create();
        assertTrue(controller.get().findViewById(R.id.ivAddNappyChange).performClick());
        EditCommDiaryActivity edit = controller.start().resume().visible().get();
        await(() -> edit.diaryDetail != null);
        // Three rows means the row added early is kept alongside the two nappy changes that the
        // stored diary brings.
        assertEquals(3, edit.nappyAdapter.getItemCount());
    }

    @Test
    public void deleteFromAFeedCardAfterConfirmation() {
        LearningStoryActivity feed = Robolectric.buildActivity(LearningStoryActivity.class,
                nextStarted(login("staff3@example.com", "staff123"))).setup().get();
        View root = feed.getWindow().getDecorView();
        await(() -> find(root, "Mia enjoyed the sandpit today.") != null);
        View card = find(root, "Mia enjoyed the sandpit today.");
        // Walks up from the matched text to the nearest ancestor that holds an edit icon, which is
        // the card; the loop has no other stop, so the text must sit inside a card.
        while (card.findViewById(R.id.ivEditStory) == null) {
            card = (View) card.getParent();
        }
        assertTrue(card.findViewById(R.id.ivEditStory).performClick());
        EditCommDiaryActivity edit = Robolectric.buildActivity(EditCommDiaryActivity.class, nextStarted(feed)).setup().get();
        await(() -> edit.diaryDetail != null);

        click(edit, R.id.ivToolbarAction);
        assertEquals(edit.getString(R.string.alert_delete_diary), shadowOf(awaitDialog()).getMessage().toString());
        // The first positive click confirms the delete and the second answers the dialog that
        // follows it, after which the editor finishes.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        // One diary remains and it is 202, so the other diary is the one that was removed.
        assertEquals(1, server.db().getAsJsonArray("diaries").size());
        assertEquals(202, server.db().getAsJsonArray("diaries").get(0).getAsJsonObject().get("communication_diary_id").getAsInt());
    }

    @Test
    public void aDiaryTheServerDoesNotHaveShowsItsMessage() {
        login("staff3@example.com", "staff123");
        Robolectric.buildActivity(EditCommDiaryActivity.class, new Intent().putExtra("comm_diary_id", "999")).setup();
        // Polls the latest toast until it equals the server's error text; nothing else about the
        // activity is checked.
        await(() -> "The communication diary was not found.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
