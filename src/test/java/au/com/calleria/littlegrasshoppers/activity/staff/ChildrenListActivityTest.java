/*
 * Drives the staff children list through Robolectric against the test server that AppTest
 * provides. One test reaches the list from the staff dashboard tile and checks the row text, the
 * initial letter and the name search. The other opens the list with an origin extra and follows a
 * tapped row into that child's stories. Both log in first and wait with await for the asynchronous
 * load before reading any rows.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppTest;

public class ChildrenListActivityTest extends AppTest {

    /**
     * Reads the text of a TextView inside a list row; the cast throws if the id belongs to another
     * kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardListsChildrenWithRoomAndParentsAndSearchesByName() {
        login("staff4@example.com", "staff123");
        StaffHomeActivity home = Robolectric.buildActivity(StaffHomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gvStaffDashboard);
        View tile = find(grid, home.getString(R.string.title_view_children));
        int position = grid.getPositionForView(tile);
        grid.performItemClick(tile, position, position);
        // The dashboard click only records the intent it would start, so nextStarted hands it over
        // and the list is built with the same extras a real launch carries.
        ChildrenListActivity list = Robolectric.buildActivity(ChildrenListActivity.class, nextStarted(home)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvChildList);
        // Rows arrive asynchronously, so reading them before three are attached would see an empty
        // list.
        await(() -> rows.getChildCount() == 3);

        View mia = rows.getChildAt(1);
        assertEquals("Mia Rose Wilson", text(mia, R.id.tvChildName));
        assertEquals("Room: Possums, Emma Wilson (0412345678)", text(mia, R.id.tvChildDesc));
        // The photo view keeps its fallback letter in a field named mLetter with no getter, so the
        // test reads it by reflection; "M" is the first letter of "Mia".
        assertEquals("M", ReflectionHelpers.getField(mia.findViewById(R.id.ivChildPhoto), "mLetter"));
        assertEquals("Room: Kookaburras, Liam Nguyen (0423456789)", text(rows.getChildAt(0), R.id.tvChildDesc));

        click(list, R.id.ivToolbarSearch);
        type(list, R.id.edtSearch, "wils");
        // Both counts are awaited because the adapter filters first and the RecyclerView lays out
        // the remaining rows afterwards; "wils" matches both Wilsons regardless of case.
        await(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        assertEquals("Mia Rose Wilson", text(rows.getChildAt(0), R.id.tvChildName));
        assertEquals("Noah Wilson", text(rows.getChildAt(1), R.id.tvChildName));
    }

    @Test
    public void tappingAChildOpensItsStories() {
        login("staff4@example.com", "staff123");
        Intent intent = new Intent().putExtra("intent_is_from", 2);
        ChildrenListActivity list = Robolectric.buildActivity(ChildrenListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvChildList);
        await(() -> rows.getChildCount() == 3);

        assertTrue(rows.getChildAt(2).findViewById(R.id.llChildrenData).performClick());

        LearningStoryActivity stories = Robolectric.buildActivity(LearningStoryActivity.class, nextStarted(list)).setup().get();
        View root = stories.getWindow().getDecorView();
        await(() -> find(root, "Counting shells") != null);
        assertNull(find(root, "Building a tall tower"));
    }
}
