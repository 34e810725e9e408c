/*
 * Logs in as a parent and waits for the help list to load three topics. It then taps the second
 * row and builds the detail screen from the started intent, to check that the title and
 * description carry over.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import testsupport.AppTest;

public class HelpActivityTest extends AppTest {

    @Test
    public void listsHelpTopicsAndOpensOne() {
        login("parent@example.com", "parent123");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        await(() -> help.helpListView.getAdapter().getItemCount() == 3);
        // Idling 100 ms lets the RecyclerView lay out its rows so that position 1 has a view
        // holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = help.helpListView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("How do I change my photo?", ((TextView) row.findViewById(R.id.tvHelpTitle)).getText().toString());

        assertTrue(row.findViewById(R.id.llHelpRow).performClick());
        Intent intent = nextStarted(help);
        HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        assertEquals("How do I change my photo?", detail.titleView.getText().toString());
        // trim makes the check ignore any whitespace around the description that is shown.
        assertEquals("Go to Settings > Edit profile and tap the photo.", detail.descriptionView.getText().toString().trim());
    }
}
