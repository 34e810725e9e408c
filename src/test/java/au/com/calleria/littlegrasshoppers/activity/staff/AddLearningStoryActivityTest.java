/*
 * Tests the staff learning-story editor. The first test fills in the title, observation,
 * interpretation, child, one EYLF outcome with one element and a PDF, then publishes. It checks
 * the stored record on the test server, downloads the stored document and finds the story in the
 * feed's learning-story tab. The second test walks through each refusal in the order the editor
 * reports them. row, pickFile, write and learningStoriesTab are package-visible, so other tests in
 * this package can reuse them.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import app.stories.StoriesImagesFragment;
import testsupport.AppTest;

public class AddLearningStoryActivityTest extends AppTest {

    private static AddLearningStoryActivity open() {
        login("staff3@example.com", "staff123");
        return Robolectric.buildActivity(AddLearningStoryActivity.class).setup().get();
    }

    /** The view holder at a position of a list, after the list has been laid out. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null until the list has laid that position out, so
        // the helper waits before returning the itemView.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the file through the attachment row's picker, as Android hands it back (with Android's MIME types). */
    static void pickFile(Activity activity, File file) {
        click(activity, R.id.llPostAttachment);
        pick(activity, file);
    }

    /** A file in shared storage, outside the app's own folders. */
    static File write(String name, byte[] data) throws Exception {
        // Each call makes its own temporary directory, so repeated names never clash.
        return Files.write(Files.createTempDirectory("picked").resolve(name), data).toFile();
    }

    /** The list of the staff feed's learning-story tab. */
    static RecyclerView learningStoriesTab(LearningStoryActivity feed) {
        // The first StoriesImagesFragment among the feed's fragments is used; get() throws if none
        // has been added.
        return feed.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StoriesImagesFragment)
                .findFirst().get().getView().findViewById(R.id.rvImagesStoriesList);
    }

    /** Picks the first child of the children list the screen opens. */
    private static void pickChild(AddLearningStoryActivity activity) {
        click(activity, R.id.tvSelectChild);
        Intent pick = nextStarted(activity);
        ChildrenListActivity children = Robolectric.buildActivity(ChildrenListActivity.class, pick).setup().get();
        tap(row(children.findViewById(R.id.rvChildList), 0).findViewById(R.id.llChildrenData));
        // RESULT_OK is passed explicitly, together with the list's result intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(children).getResultIntent());
    }

    @Test
    public void publishedStoryShowsInTheFeedWithItsElementsAndFile() throws Exception {
        AddLearningStoryActivity activity = open();
        type(activity, R.id.etPostTitle, "Painting rainbows");
        type(activity, R.id.etObservation, "Mia mixed blue and yellow.");
        type(activity, R.id.etInterpretation, "Mia explores colour.");
        pickChild(activity);
        assertEquals("Mia Rose Wilson", ((TextView) activity.findViewById(R.id.tvSelectChild)).getText().toString());
        // outcome 1, its first outcome (selected in the spinner) and that outcome's first element
        View outcome = row(activity.eylfRecycler, 0);
        tap(outcome.findViewById(R.id.llSelection));
        // The row is fetched again after the tap, because the tap may rebind it and the nested
        // element list must be read from the current view.
        outcome = row(activity.eylfRecycler, 0);
        View element = row(outcome.findViewById(R.id.rvEYLFElementsList), 0);
        tap(element.findViewById(R.id.cbElementSelect));
        // The same bytes are later compared with the downloaded document.
        byte[] pdf = "%PDF-1.4 painting".getBytes();
        pickFile(activity, write("rainbow.pdf", pdf));
        assertEquals(1, activity.imagesRecycler.getAdapter().getItemCount());

        click(activity, R.id.btnPublish);
        assertEquals("The learning story has been published.", ((TextView) awaitDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // Index 2 is the third entry: the one this test added after the two the store is expected
        // to hold.
        JsonObject stored = server.db().getAsJsonArray("learning_stories").get(2).getAsJsonObject();
        assertEquals("Painting rainbows", stored.get("title").getAsString());
        // Only the selections are stored, nested as outcome 1, then 11, then element 111, each
        // with its name.
        assertEquals("[{\"id\":1,\"name\":\"Outcome 1: Strong sense of identity\",\"outcomes\":[{\"id\":11,\"name\":\"Children feel safe, secure and supported\","
                + "\"elements\":[{\"id\":111,\"name\":\"build secure attachments with familiar educators\"}]}]}]", stored.get("elements").toString());
        String document = stored.get("document_path").getAsString();
        // The document is read from server_url plus "/public" plus the stored path and must match
        // byte for byte.
        assertArrayEquals(pdf, new URL(activity.getString(R.string.server_url) + "/public" + document).openStream().readAllBytes());

        // the feed's learning-story tab
        View card = row(learningStoriesTab(Robolectric.buildActivity(LearningStoryActivity.class,
                new Intent().putExtra("intent_story_tab", 2)).setup().get()), 0);
        assertEquals("Painting rainbows", ((TextView) card.findViewById(R.id.tvStoryTitle)).getText().toString());
        View eylf = row(card.findViewById(R.id.rvEYLFView), 0);
        assertEquals("Outcome 1: Strong sense of identity", ((TextView) eylf.findViewById(R.id.tvEYLF)).getText().toString());
        assertEquals("build secure attachments with familiar educators", ((TextView) eylf.findViewById(R.id.tvElements)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivLSImage).getVisibility());
    }

    @Test
    public void refusesMissingFieldsAndFilesThatAreTooLargeOrNotAnImageOrPdf() throws Exception {
        AddLearningStoryActivity activity = open();
        click(activity, R.id.btnPublish);
        // The checks come one at a time: title, then child, then outcome as a toast. Each one is
        // reached only after the previous one is satisfied.
        assertEquals(activity.getString(R.string.err_empty_title), activity.titleField.getError().toString());
        type(activity, R.id.etPostTitle, "Sand castles");
        click(activity, R.id.btnPublish);
        assertEquals(activity.getString(R.string.err_empty_child), activity.childView.getError().toString());
        pickChild(activity);
        click(activity, R.id.btnPublish);
        assertEquals(activity.getString(R.string.err_empty_outcome), ShadowToast.getTextOfLatestToast());
        // Selecting outcome row 2 passes the outcome check, so the file checks are reached.
        tap(row(activity.eylfRecycler, 2).findViewById(R.id.llSelection));

        File large = write("plan.pdf", new byte[0]);
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // 26 × 1024 × 1024 − 1 is 27,262,975 bytes. That is one byte under 26 MiB but over 25
            // MiB (26,214,400), so the size alert shows and nothing is attached.
            file.setLength(26L * 1024 * 1024 - 1);
        }
        pickFile(activity, large);
        assertEquals(activity.getString(R.string.alert_size_limit), ((TextView) awaitDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(activity.attachments.isEmpty());
        // The text file passes the picker but is refused on publishing. await is used because the
        // toast arrives after further work, and the stored count stays at two.
        pickFile(activity, write("notes.txt", "notes".getBytes()));
        click(activity, R.id.btnPublish);
        await(() -> "Please attach an image or a PDF document.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.db().getAsJsonArray("learning_stories").size());
    }
}
