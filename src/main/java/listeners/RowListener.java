/*
 * Handles clicks on the delete icon of a communication diary's nappy rows (type 0) or sleep rows
 * (any other type). A delete never leaves the list empty. With one row left, that row's fields are
 * blanked instead of being removed. A null or empty list is replaced by a new list holding one new
 * model, and the matching adapter is then told to redraw.
 */
package listeners;

import android.view.View;

import au.com.calleria.littlegrasshoppers.activity.staff.AddCommDiaryActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.NappyModel;
import au.com.calleria.littlegrasshoppers.model.SleepTimeModel;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a nappy row (type 0) or a sleep row (type 1) of a new communication diary.
 */
public final class RowListener implements OnRecyclerItemClickListener {
    public final AddCommDiaryActivity activity;
    public final int type;

    public RowListener(AddCommDiaryActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view, int position, Object item) {
        // Clicks on any view other than the delete icon are ignored.
        if (view.getId() != R.id.ivDelete) {
            return;
        }
        try {
            if (type == 0) {
                List<NappyModel> list = activity.nappyItems;
                if (list != null && list.size() > 0) {
                    // The last entry is cleared instead of removed
                    if (list.size() > 1) {
                        // With two or more rows the clicked one is removed; a position past the
                        // end throws and is handled by the catch below.
                        list.remove(position);
                    } else {
                        list.get(0).setNappyTime("");
                        list.get(0).setNappyType("");
                    }
                } else {
                    // The activity's field is replaced with a fresh list holding one blank model,
                    // so one empty row remains to fill in.
                    activity.nappyItems = new ArrayList();
                    activity.nappyItems.add(new NappyModel());
                }
                activity.nappyAdapter.notifyDataSetChanged();
            } else {
                List<SleepTimeModel> list = activity.sleepItems;
                if (list != null && list.size() > 0) {
                    // Sleep rows follow the same rule, with the last row's from and to times
                    // blanked instead of removed.
                    if (list.size() > 1) {
                        list.remove(position);
                    } else {
                        list.get(0).setSleptFrom("");
                        list.get(0).setSleptTo("");
                    }
                } else {
                    activity.sleepItems = new ArrayList();
                    activity.sleepItems.add(new SleepTimeModel());
                }
                activity.sleepAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception, such as an out-of-range position, is only printed; the list stays as
            // it was and the adapter is not notified.
            e.printStackTrace();
        }
    }
}
