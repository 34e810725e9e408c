/*
 * Tests the staff post editor with three kinds of post: an event with a date and type, a document
 * post limited in count and size, and a story that mixes a compressed image with a PDF. Published
 * records are checked in the test server's stories array and, for documents, in a parent's feed.
 * For document and story posts, Next opens a recipient screen, which publish drives. An event is
 * confirmed directly from the editor. choose, file and publish are package-visible for other tests
 * in this package.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import testsupport.AppTest;

public class AddPostActivityTest extends AppTest {

    private static AddPostActivity openAsStaff() {
        // Only the session the login leaves behind is needed, so the intent the login screen
        // started is taken and discarded.
        nextStarted(login("staff3@example.com", "staff123"));
        return Robolectric.buildActivity(AddPostActivity.class).setup().get();
    }

    static void choose(Activity activity, int type) {
        // type is the view id of a post-type option; clicking it switches the editor's form.
        activity.findViewById(type).performClick();
    }

    /** A file of at least this size outside the app's folders, like a photo or document on the device. */
    static File file(String name, long size) throws IOException {
        // Each file gets its own temporary directory, and both are marked for deletion when the
        // JVM exits.
        File gallery = Files.createTempDirectory("gallery").toFile(), file = new File(gallery, name);
        gallery.deleteOnExit();
        file.deleteOnExit();
        // The content is a PDF header followed by the name, so even a size of 0 leaves a small
        // non-empty file.
        Files.write(file.toPath(), ("%PDF-1.4 " + name).getBytes());
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // max(size, length) only ever grows the file with zero bytes, so the header is never
            // cut off.
            f.setLength(Math.max(size, f.length()));
        }
        return file;
    }

    /** Goes on to the recipients, picks the first of them unless some are preselected, publishes and returns. */
    static void publish(Activity editor, int parents) {
        click(editor, R.id.btnPostNext);
        Intent recipients = shadowOf(editor).getNextStartedActivityForResult().intent;
        SelectParentListActivity select = Robolectric.buildActivity(SelectParentListActivity.class, recipients).setup().get();
        RecyclerView list = select.findViewById(R.id.rvParentList);
        // The wait is for exactly parents rows. If the adapter already has parents selected, no
        // row is tapped.
        await(() -> list.getChildCount() == parents);
        if (select.parentAdapter.getSelectedParents().isEmpty()) {
            list.getChildAt(0).findViewById(R.id.llParentsData).performClick();
        }
        click(select, R.id.btnPublish);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result is delivered by hand because the editor and the recipient screen are built
        // separately; null data is passed.
        shadowOf(editor).receiveResult(recipients, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void publishesAnEventWithItsDateAndType() {
        AddPostActivity add = openAsStaff();
        choose(add, R.id.grlEvent);
        type(add, R.id.etPostTitle, "Sports day");
        type(add, R.id.etPostDescription, "Races on the oval.");
        ((Spinner) add.findViewById(R.id.spEventType)).setSelection(2);
        click(add, R.id.etEventDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 4, 17);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("17 May 2030", ((EditText) add.findViewById(R.id.etEventDate)).getText().toString());

        click(add, R.id.btnPostNext);
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(add.isFinishing());
        JsonArray stories = server.db().getAsJsonArray("stories");
        JsonObject event = stories.get(stories.size() - 1).getAsJsonObject();
        assertEquals("Sports day|Races on the oval.|2030-05-17 00:00:00|2|3", event.get("story_title").getAsString() + "|"
                + event.get("story_discription").getAsString() + "|" + event.get("event_datetime").getAsString() + "|"
                + event.get("story_type").getAsInt() + "|" + event.get("event_type").getAsInt());
    }

    @Test
    public void refusesAnEmptyTitleAnEventWithoutDateOrDescriptionAndAnImagePostWithoutImages() {
        AddPostActivity add = openAsStaff();
        // Each press of Next reports on the current state: an empty title first; then, for an
        // event, its date and description; then, for an image post, a toast about the missing
        // attachment. No screen is started.
        click(add, R.id.btnPostNext);
        assertEquals(add.getString(R.string.err_empty_title), add.titleInput.getError().toString());

        type(add, R.id.etPostTitle, "Sports day");
        choose(add, R.id.grlEvent);
        click(add, R.id.btnPostNext);
        assertEquals(add.getString(R.string.err_empty_event_date), add.eventDateInput.getError().toString());
        assertEquals(add.getString(R.string.err_empty_description), add.descriptionInput.getError().toString());

        choose(add, R.id.grlImage);
        click(add, R.id.btnPostNext);
        assertEquals(add.getString(R.string.err_empty_attachment), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(add));
    }

    @Test
    public void documentPostTakesAtMost15PdfsOfAtMost25MbAndShowsInTheParentsFeed() throws IOException {
        AddPostActivity add = openAsStaff();
        choose(add, R.id.grlDocument);
        type(add, R.id.etPostTitle, "Term planner");
        click(add, R.id.llPostAttachment);
        // The picker intent asks only for application/pdf.
        assertEquals("application/pdf", shadowOf(add).peekNextStartedActivityForResult().intent.getType());
        // 26L << 20 is 27,262,976 bytes, exactly 26 MiB and over the 25 MiB limit, so the alert
        // shows and nothing is attached.
        pick(add, file("big.pdf", 26L << 20));
        assertEquals(add.getString(R.string.alert_size_limit), shadowOf(awaitDialog()).getMessage().toString());
        assertEquals(0, add.attachments.size());

        click(add, R.id.llPostAttachment);
        File[] files = new File[15];
        for (int i = 0; i < files.length; i++) {
            files[i] = file("week" + i + ".pdf", 0);
        }
        pick(add, files);
        // Earlier starts are cleared so the null check below sees only what the sixteenth tap
        // would start.
        shadowOf(add).clearNextStartedActivities();
        click(add, R.id.llPostAttachment);
        // With 15 files attached, the attachment row shows this toast instead of opening the
        // picker.
        assertEquals("Cannot select more than 15 items", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(add));
        publish(add, 1);

        // commit writes the cleared preferences synchronously, before the parent logs in.
        prefs().edit().clear().commit();
        Intent home = nextStarted(login("parent@example.com", "parent123"));
        ParentHomeActivity parent = Robolectric.buildActivity(ParentHomeActivity.class, home).setup().get();
        await(() -> find(parent.getWindow().getDecorView(), "Term planner") != null);
    }

    @Test
    public void storyWithACompressedImageAndAPdfIsPublishedToTheChosenParent() throws IOException {
        AddPostActivity add = openAsStaff();
        type(add, R.id.etPostTitle, "Bug hunt");
        type(add, R.id.etPostDescription, "We found three beetles.");
        click(add, R.id.llPostAttachment);
        // Three files are picked and the third is removed, which leaves the image and one PDF.
        pick(add, file("beetle.png", 0), file("notes.pdf", 0), file("extra.pdf", 0));
        RecyclerView images = add.findViewById(R.id.rvPostImages);
        assertEquals(3, images.getAdapter().getItemCount());
        images.getChildAt(2).findViewById(R.id.ivDeleteImage).performClick();
        assertEquals(2, images.getAdapter().getItemCount());
        publish(add, 1);
        // After publishing, the editor starts a screen on tab 0.
        assertEquals(0, nextStarted(add).getIntExtra("intent_story_tab", -1));

        JsonArray stories = server.db().getAsJsonArray("stories");
        JsonObject story = stories.get(stories.size() - 1).getAsJsonObject();
        // The expected values are story_type 1 and parent_ids [1], from the first parent tapped in
        // the recipient list.
        assertEquals("Bug hunt|We found three beetles.|1|[1]", story.get("story_title").getAsString() + "|"
                + story.get("story_discription").getAsString() + "|" + story.get("story_type").getAsInt() + "|" + story.get("parent_ids"));
        JsonArray files = story.getAsJsonArray("attachments");
        // The PNG arrives as image/jpeg, which shows it was re-encoded, and the PDF follows it.
        assertEquals("image/jpeg application/pdf", files.get(0).getAsJsonObject().get("attachments_type").getAsString() + " "
                + files.get(1).getAsJsonObject().get("attachments_type").getAsString());
    }
}
