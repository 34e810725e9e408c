/*
 * Exercises the staff screen that writes a communication diary. One test fills in every part of
 * the form and publishes it, then checks the entry saved in the test server's diaries array and
 * confirms that a parent sees its note. The other test covers the missing-child and sleep-time
 * refusals. Pickers are driven through Robolectric's latest dialog. The child list's result is
 * handed back to the diary screen by hand with receiveResult, because separately built activities
 * are not linked.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import testsupport.AppTest;

public class AddCommDiaryActivityTest extends AppTest {

    /** Taps a time field of a row and sets the time in the picker that opens. */
    private static void pickTime(View row, int id, int hour, int minute) {
        assertTrue(row.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was idled first so the click's work has run, making the latest dialog the
        // picker this tap opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Pressing the positive button runs the picker's set callback; the idle that follows lets
        // the row show the new text.
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publishesADiaryForThePickedChildThatItsParentThenSees() {
        login("staff3@example.com", "staff123");
        AddCommDiaryActivity diary = Robolectric.buildActivity(AddCommDiaryActivity.class).setup().get();

        click(diary, R.id.tvSelectChild);
        Intent pick = nextStarted(diary);
        assertEquals(1, pick.getIntExtra("intent_is_from", 0));
        ChildrenListActivity list = Robolectric.buildActivity(ChildrenListActivity.class, pick).setup().get();
        RecyclerView children = list.findViewById(R.id.rvChildList);
        // The wait is for exactly one row: this staff login is expected to see a single child.
        await(() -> children.getChildCount() == 1);
        assertTrue(children.getChildAt(0).findViewById(R.id.llChildrenData).performClick());
        assertTrue(list.isFinishing());
        // The list's own result code and intent are forwarded to the diary screen, as the system
        // would do when the list finishes.
        shadowOf(diary).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Mia Rose Wilson", ((TextView) diary.findViewById(R.id.tvSelectChild)).getText().toString());

        click(diary, R.id.tvDate);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March; the field shows "05 Mar 2024" and the
        // server receives "2024-03-05".
        datePicker.updateDate(2024, 2, 5);
        assertTrue(datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05 Mar 2024", ((TextView) diary.findViewById(R.id.tvDate)).getText().toString());

        RecyclerView nappies = diary.findViewById(R.id.rvNappyChanges);
        // The first nappy row exists before any tap and keeps its default type, which is saved as
        // "0". The second row's spinner position 2 is saved as "2", and 13:00 as "01:00 PM". A
        // third row is added and then deleted, so two rows are saved, with ids 1 and 2.
        pickTime(nappies.getChildAt(0), R.id.tvNappyTime, 9, 15);
        click(diary, R.id.ivAddNappyChange);
        pickTime(nappies.getChildAt(1), R.id.tvNappyTime, 13, 0);
        ((Spinner) nappies.getChildAt(1).findViewById(R.id.spNappyType)).setSelection(2);
        click(diary, R.id.ivAddNappyChange);
        assertTrue(nappies.getChildAt(2).findViewById(R.id.ivDelete).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, nappies.getChildCount());
        RecyclerView sleeps = diary.findViewById(R.id.rvSleepTime);
        pickTime(sleeps.getChildAt(0), R.id.tvSleptStart, 12, 0);
        pickTime(sleeps.getChildAt(0), R.id.tvSleptEnd, 13, 30);
        type(diary, R.id.etLunch, "Rice");
        type(diary, R.id.etNote, "A quiet day");

        click(diary, R.id.btnPublish);
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(diary.isFinishing());
        JsonArray stored = server.db().getAsJsonArray("diaries");
        JsonObject saved = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(1, saved.get("child_id").getAsInt());
        assertEquals("2024-03-05", saved.get("cd_date").getAsString());
        assertEquals("Rice", saved.get("lunch").getAsString());
        assertEquals("[{\"id\":1,\"nappy_time\":\"09:15 AM\",\"nappy_type\":\"0\",\"is_deleted\":0},"
                + "{\"id\":2,\"nappy_time\":\"01:00 PM\",\"nappy_type\":\"2\",\"is_deleted\":0}]", saved.get("nappy_changes").toString());
        assertEquals("[{\"slept_from\":\"12:00 PM\",\"slept_to\":\"01:30 PM\"}]", saved.get("sleep_times").toString());

        // The staff preferences are cleared so the parent login that follows starts from an empty
        // session.
        prefs().edit().clear().apply();
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class, nextStarted(login("parent@example.com", "parent123"))).setup().get();
        await(() -> find(home.getWindow().getDecorView(), "A quiet day") != null);
    }

    @Test
    public void refusesAMissingChildAndASleepTimeOutsideTheDay() {
        login("staff3@example.com", "staff123");
        AddCommDiaryActivity diary = Robolectric.buildActivity(AddCommDiaryActivity.class).setup().get();

        click(diary, R.id.btnPublish);
        assertEquals(diary.getString(R.string.err_empty_child), ((TextView) diary.findViewById(R.id.tvSelectChild)).getError().toString());

        View sleep = ((RecyclerView) diary.findViewById(R.id.rvSleepTime)).getChildAt(0);
        // A start of 6:15 falls outside the range the screen accepts, so the alert shows and the
        // field stays empty.
        pickTime(sleep, R.id.tvSleptStart, 6, 15);
        assertEquals(diary.getString(R.string.alert_time_range), shadowOf(awaitDialog()).getMessage().toString());
        assertEquals("", ((TextView) sleep.findViewById(R.id.tvSleptStart)).getText().toString());
        // The diaries array must still hold the two entries the assertion expects, and
        // RESULT_CANCELED shows that the screen set no success result.
        assertEquals(2, server.db().getAsJsonArray("diaries").size());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(diary).getResultCode());
    }
}
