/*
 * Tests choosing the parents a staff post goes to in SelectParentListActivity, opened with a
 * LocalStoryModel draft and an intent_is_from value. With value 1 any number of parents may be
 * ticked, and with value 3 exactly one must be. Both refuse to publish with nobody picked. Search,
 * the select-all toggle and the returned parent are checked against two fixture parents.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import au.com.calleria.littlegrasshoppers.model.LocalStoryModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import testsupport.AppTest;

public class SelectParentListActivityTest extends AppTest {

    private static SelectParentListActivity open(int isFrom) {
        // The intent that login starts is discarded; only the session it leaves behind matters.
        nextStarted(login("staff4@example.com", "staff123"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectParentListActivity.class).putExtra("intent_is_from", isFrom)
                .putExtra("extra_story_data", new LocalStoryModel("0", 1, "Title", "Text", "", 1, new ArrayList<>(), "", ""));
        SelectParentListActivity select = Robolectric.buildActivity(SelectParentListActivity.class, intent).setup().get();
        // Waits until both fixture parents are bound before any test touches the list.
        await(() -> ((RecyclerView) select.findViewById(R.id.rvParentList)).getChildCount() == 2);
        return select;
    }

    /**
     * Builds one digit per visible row, 1 when its checkbox is ticked, so "10" means only the
     * first row is ticked.
     */
    private static String checked(SelectParentListActivity select) {
        RecyclerView list = select.findViewById(R.id.rvParentList);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(((CheckBox) list.getChildAt(i).findViewById(R.id.cbParentSelect)).isChecked() ? 1 : 0);
        }
        return s.toString();
    }

    @Test
    public void searchesSelectsAllThenNoneAndRefusesToPublishToNobody() {
        SelectParentListActivity select = open(1);
        click(select, R.id.btnPublish);
        assertEquals(select.getString(R.string.alert_select_parent), ShadowToast.getTextOfLatestToast());

        click(select, R.id.ivToolbarSearch);
        type(select, R.id.edtSearch, "liam");
        await(() -> select.parentAdapter.getItemCount() == 1);
        assertEquals(select.getString(R.string.lbl_child_of) + " Liam Nguyen",
                ((TextView) ((RecyclerView) select.findViewById(R.id.rvParentList)).getChildAt(0).findViewById(R.id.tvParentDesc)).getText().toString());
        click(select, R.id.ivToolbarSearchBack);
        await(() -> select.parentAdapter.getItemCount() == 2);

        // The All label toggles: the first click ticks every row and the second clears them.
        click(select, R.id.tvToolbarAll);
        assertEquals("11", checked(select));
        click(select, R.id.tvToolbarAll);
        assertEquals("00", checked(select));
    }

    @Test
    public void picksExactlyOneParent() {
        SelectParentListActivity select = open(3);
        click(select, R.id.btnPublish);
        assertEquals(select.getString(R.string.alert_select_parent), ShadowToast.getTextOfLatestToast());
        // Select all picks two parents, which this single-parent mode refuses.
        click(select, R.id.tvToolbarAll);
        click(select, R.id.btnPublish);
        assertEquals(select.getString(R.string.alert_select_one_parent), ShadowToast.getTextOfLatestToast());

        // Clearing all first and then tapping row 1 leaves exactly one parent, which comes back as
        // a UserModel under extra_parent_id.
        click(select, R.id.tvToolbarAll);
        ((RecyclerView) select.findViewById(R.id.rvParentList)).getChildAt(1).findViewById(R.id.llParentsData).performClick();
        click(select, R.id.btnPublish);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        UserModel parent = shadowOf(select).getResultIntent().getParcelableExtra("extra_parent_id");
        assertEquals("Liam Nguyen", parent.getUserFullName());
    }
}
