/*
 * Tests EditPostActivity, the staff editor for posts, by logging in as a staff user, finding a
 * post card in the feed by its title and tapping its edit icon. The tests check the prefilled
 * fields and attachments, a change to an event's date, and deletion after confirmation. They also
 * check the checks on title, images and the 15 item limit, reading results from the test server's
 * stories array. Publishing and file creation reuse helpers from AddPostActivityTest.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import testsupport.AppTest;

public class EditPostActivityTest extends AppTest {

    /** Taps the edit icon of the card with this title in the staff feed and opens the editor it starts. */
    private static EditPostActivity editFromCard(String title) {
        Intent feedIntent = nextStarted(login("staff4@example.com", "staff123"));
        LearningStoryActivity feed = Robolectric.buildActivity(LearningStoryActivity.class, feedIntent).setup().get();
        // Each poll that misses the title scrolls the feed; scroll always returns false, so the
        // condition turns true only when the card is found, and cards further down get bound along
        // the way.
        await(() -> find(feed.getWindow().getDecorView(), title) != null || scroll(feed.getWindow().getDecorView()));
        View card = find(feed.getWindow().getDecorView(), title);
        // Climbs from the title text to the ancestor that holds the edit icon, which is the card
        // itself.
        while (card.findViewById(R.id.ivEditStory) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.ivEditStory).performClick();
        return Robolectric.buildActivity(EditPostActivity.class, nextStarted(feed)).setup().get();
    }

    /** Scrolls every list down a little, as a user looking for a card does. */
    private static boolean scroll(View view) {
        // Only RecyclerViews move, 300 pixels down per call, and recursion into every child
        // reaches lists nested inside the view pager.
        if (view instanceof RecyclerView) {
            view.scrollBy(0, 300);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }

    /**
     * Returns the stored post with this story_id, or null once it has been deleted.
     */
    private static JsonObject story(int id) {
        for (JsonElement e : server.db().getAsJsonArray("stories")) {
            if (e.getAsJsonObject().get("story_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void editsAPrefilledPostAndItsAttachments() throws IOException {
        EditPostActivity edit = editFromCard("Sunflower planting");
        assertEquals("Sunflower planting", ((EditText) edit.findViewById(R.id.etPostTitle)).getText().toString());
        assertTrue(((EditText) edit.findViewById(R.id.etPostDescription)).getText().toString().startsWith("Today the children"));
        // An existing story post has the story option checked and the event option disabled, so
        // its type cannot be switched while editing.
        assertEquals(R.id.grlStory, edit.rgPostType.getCheckedRadioLayoutId());
        assertFalse(edit.findViewById(R.id.grlEvent).isEnabled());
        RecyclerView images = edit.findViewById(R.id.rvPostImages);
        assertEquals(2, images.getAdapter().getItemCount());

        images.getChildAt(0).findViewById(R.id.ivDeleteImage).performClick();
        click(edit, R.id.llPostAttachment);
        pick(edit, AddPostActivityTest.file("menu.pdf", 0));
        type(edit, R.id.etPostTitle, "Sunflowers");
        AddPostActivityTest.publish(edit, 2);

        JsonObject story = story(101);
        // Title and parent_ids are joined so that one assertion checks both, with the ids
        // serialised as a JSON array.
        assertEquals("Sunflowers [1,2]", story.get("story_title").getAsString() + " " + story.get("parent_ids"));
        // The kept newsletter.pdf comes first and the picked menu.pdf second, so new files are
        // appended after the kept ones.
        assertEquals("newsletter.pdf menu.pdf", story.getAsJsonArray("attachments").get(0).getAsJsonObject().get("attachments_thumb").getAsString()
                + " " + story.getAsJsonArray("attachments").get(1).getAsJsonObject().get("attachments_thumb").getAsString());
    }

    @Test
    public void changesTheDateOfAnEvent() {
        EditPostActivity edit = editFromCard("Family picnic");
        click(edit, R.id.etEventDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 9);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("09 Jan 2030", ((EditText) edit.findViewById(R.id.etEventDate)).getText().toString());
        AddPostActivityTest.publish(edit, 2);

        assertEquals("2030-01-09 00:00:00", story(106).get("event_datetime").getAsString());
    }

    @Test
    public void deletesThePostAfterConfirmation() {
        EditPostActivity edit = editFromCard("Library visit");
        click(edit, R.id.ivToolbarAction);
        assertEquals(edit.getString(R.string.alert_delete_post), shadowOf(awaitDialog()).getMessage().toString());
        // The negative button cancels the delete, so story 102 must still exist.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(story(102) != null);

        click(edit, R.id.ivToolbarAction);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirms the delete, then answers the dialog that follows it.
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(story(102) == null);
    }

    @Test
    public void refusesAnEmptyTitleAnImagePostWithoutImagesAndMoreThan15() throws IOException {
        EditPostActivity edit = editFromCard("Painting day");
        type(edit, R.id.etPostTitle, "");
        click(edit, R.id.btnPostNext);
        assertEquals(edit.getString(R.string.err_empty_title), edit.etTitle.getError().toString());

        type(edit, R.id.etPostTitle, "Painting");
        ((RecyclerView) edit.findViewById(R.id.rvPostImages)).getChildAt(0).findViewById(R.id.ivDeleteImage).performClick();
        click(edit, R.id.btnPostNext);
        assertEquals(edit.getString(R.string.err_empty_attachment), ShadowToast.getTextOfLatestToast());

        click(edit, R.id.llPostAttachment);
        // Fifteen files fill the limit exactly, so another tap on the attachment button shows a
        // toast and starts no picker.
        File[] files = new File[15];
        for (int i = 0; i < files.length; i++) {
            files[i] = AddPostActivityTest.file("paint" + i + ".png", 0);
        }
        pick(edit, files);
        // Clears intents queued by earlier picks so the null check below sees only what the last
        // click started.
        shadowOf(edit).clearNextStartedActivities();
        click(edit, R.id.llPostAttachment);
        assertEquals("Cannot select more than 15 items", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(edit));
    }
}
