/*
 * Covers editing and deleting learning stories through EditLearningStoryActivity, reusing the row,
 * tab, file-writing and file-picking helpers from AddLearningStoryActivityTest. Tests open story
 * 301 either from the learning stories tab of the feed or directly by id, and wait for storyDetail
 * to load. They then act on the form and check what the test server stored, which they read back
 * with stored. The last test checks that an unknown id, a blank title and a story with no outcome
 * are each refused and leave the stored title unchanged.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static au.com.calleria.littlegrasshoppers.activity.staff.AddLearningStoryActivityTest.learningStoriesTab;
import static au.com.calleria.littlegrasshoppers.activity.staff.AddLearningStoryActivityTest.pickFile;
import static au.com.calleria.littlegrasshoppers.activity.staff.AddLearningStoryActivityTest.row;
import static au.com.calleria.littlegrasshoppers.activity.staff.AddLearningStoryActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import testsupport.AppTest;

public class EditLearningStoryActivityTest extends AppTest {

    /**
     * Builds the editor for one story id and blocks until storyDetail is set, so callers can touch
     * the loaded form right away.
     */
    private static EditLearningStoryActivity open(String id) {
        EditLearningStoryActivity edit = Robolectric.buildActivity(EditLearningStoryActivity.class,
                new Intent().putExtra("learning_story_id", id)).setup().get();
        await(() -> edit.storyDetail != null);
        return edit;
    }

    /**
     * Searches the server's learning_stories array linearly by numeric id and returns null when
     * nothing matches; deleteAfterConfirmation relies on that null.
     */
    private static JsonObject stored(int id) {
        for (var l : server.db().getAsJsonArray("learning_stories")) {
            if (l.getAsJsonObject().get("learning_story_id").getAsInt() == id) return l.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void editFromTheFeedChangesOutcomesAndReplacesTheImage() throws Exception {
        login("staff3@example.com", "staff123");
        // Tab extra 2 opens the feed on the learning stories tab, whose first row is story 301.
        LearningStoryActivity feed = Robolectric.buildActivity(LearningStoryActivity.class,
                new Intent().putExtra("intent_story_tab", 2)).setup().get();
        tap(row(learningStoriesTab(feed), 0).findViewById(R.id.ivEditStory));
        Intent intent = nextStarted(feed);
        assertEquals("301", intent.getStringExtra("learning_story_id"));
        EditLearningStoryActivity edit = Robolectric.buildActivity(EditLearningStoryActivity.class, intent).setup().get();
        await(() -> edit.storyDetail != null);
        // loaded: the fields, the image and outcome 4 with its outcome's element ticked
        assertEquals("Building a tall tower", edit.titleField.getText().toString());
        assertEquals("Mia Wilson", edit.childLabel.getText().toString());
        assertEquals("Mia is developing early number sense and persistence.", edit.interpretationField.getText().toString());
        // Outcome rows appear in order, so index 3 is outcome 4 and index 1 is outcome 2.
        View outcome4 = row(edit.eylfRecyclerView, 3);
        assertTrue(outcome4.findViewById(R.id.ivElementSelect).isSelected());
        assertTrue(((CheckBox) row(outcome4.findViewById(R.id.rvEYLFElementsList), 0).findViewById(R.id.cbElementSelect)).isChecked());
        assertEquals(1, edit.imageAdapter.getItemCount());

        // outcome 4 off, outcome 2 with its first element on
        tap(outcome4.findViewById(R.id.llSelection));
        tap(row(edit.eylfRecyclerView, 1).findViewById(R.id.llSelection));
        // The row is looked up again after its tap, so the element list is read from whatever view
        // sits at position 1 now.
        View outcome2 = row(edit.eylfRecyclerView, 1);
        tap(row(outcome2.findViewById(R.id.rvEYLFElementsList), 0).findViewById(R.id.cbElementSelect));
        // the image removed, then another one picked
        tap(row(edit.imageRecyclerView, 0).findViewById(R.id.ivDeleteImage));
        // Removing the only image hides the image list, and picking a new one shows it again.
        assertEquals(View.GONE, edit.imageRecyclerView.getVisibility());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is generated in memory so the picker receives real image bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        pickFile(edit, write("blocks.png", png.toByteArray()));
        assertEquals(View.VISIBLE, edit.imageRecyclerView.getVisibility());
        type(edit, R.id.etPostTitle, "Building a taller tower");

        click(edit, R.id.btnPublish);
        assertEquals("The learning story has been updated.", ((TextView) awaitDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        JsonObject story = stored(301);
        assertEquals("Building a taller tower", story.get("title").getAsString());
        // The stored elements hold only outcome 2 with element 211, so unticking outcome 4 removed
        // it together with its element.
        assertEquals("[{\"id\":2,\"name\":\"Outcome 2: Connected with and contribute to their world\",\"outcomes\":[{\"id\":21,"
                + "\"name\":\"Children develop a sense of belonging to groups and communities\",\"elements\":[{\"id\":211,\"name\":\"cooperate and work with others\"}]}]}]",
                story.get("elements").toString());
        // The stored path ends in .jpg even though blocks.png was picked; the path itself is
        // passed as the failure message.
        assertTrue(story.get("image_path").getAsString(), story.get("image_path").getAsString().endsWith(".jpg"));
    }

    @Test
    public void deleteAfterConfirmation() {
        login("staff3@example.com", "staff123");
        EditLearningStoryActivity edit = open("301");
        click(edit, R.id.ivToolbarAction);
        // The first positive click confirms the delete, and the success dialog then needs a
        // positive click of its own.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The learning story has been deleted.", ((TextView) awaitDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(null, stored(301));
    }

    @Test
    public void refusesAnUnknownStoryAnEmptyTitleAndNoOutcome() {
        login("staff3@example.com", "staff123");
        Robolectric.buildActivity(EditLearningStoryActivity.class, new Intent().putExtra("learning_story_id", "999")).setup();
        await(() -> "The learning story was not found.".equals(ShadowToast.getTextOfLatestToast()));

        EditLearningStoryActivity edit = open("301");
        // A title of a single space is refused just like an empty one.
        type(edit, R.id.etPostTitle, " ");
        click(edit, R.id.btnPublish);
        assertEquals(edit.getString(R.string.err_empty_title), edit.titleField.getError().toString());
        type(edit, R.id.etPostTitle, "Tower");
        // Tapping outcome 4, the only selected outcome, clears it and leaves none selected.
        tap(row(edit.eylfRecyclerView, 3).findViewById(R.id.llSelection));
        click(edit, R.id.btnPublish);
        assertEquals(edit.getString(R.string.err_empty_outcome), ShadowToast.getTextOfLatestToast());
        // Neither refused publish reached the server, so the stored title is still the original.
        assertEquals("Building a tall tower", stored(301).get("title").getAsString());
    }
}
