/*
 * Handles delete actions on the communication diary edit screen. The toolbar action asks for
 * confirmation before deleting the whole diary, and row clicks remove nappy or sleep entries. type
 * selects the list: 1 works on nappyList with nappyAdapter, and any other value works on sleepList
 * with sleepAdapter. Both lists keep at least one row after a delete, so the form always has an
 * entry to fill in.
 */
package activity.listeners;

import android.view.View;

import au.com.calleria.littlegrasshoppers.activity.staff.EditCommDiaryActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.NappyModel;
import au.com.calleria.littlegrasshoppers.model.SleepTimeModel;

import app.listeners.ActionDialogListener;
import base.BackActionListener;
import dialog.AlertDialogBuilder;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.List;

public final class EditCommDiaryListener implements BackActionListener, OnRecyclerItemClickListener {
    public final int type;
    public final EditCommDiaryActivity activity;

    public EditCommDiaryListener(EditCommDiaryActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }


    @Override 
    public final void onActionClick() {
        // The user's choice is handed to an ActionDialogListener built with this listener and code
        // 4; no deletion happens here.
        new AlertDialogBuilder(this.activity, this.activity.getString(
                R.string.alert_delete_diary), this.activity.getString(R.string.alert_yes), this.activity.getString(R.string.alert_no), new ActionDialogListener(this, 4), 0);
    }

    @Override 
    public final void onClick(View view, int position, Object item) {
        switch (this.type) {
            case 1:
                // Only the delete icon acts; clicks elsewhere on a nappy row do nothing.
                if (view.getId() == R.id.ivDelete) {
                    try {
                        List<NappyModel> list = activity.nappyList;
                        if (list != null && list.size() > 0) {
                            // The last entry is cleared instead of removed
                            if (activity.nappyList.size() > 1) {
                                // position is the adapter index. An out-of-range value throws, and
                                // the catch below only prints it.
                                activity.nappyList.remove(position);
                            }else {
                                ((NappyModel) activity.nappyList.get(0)).setNappyTime("");
                                ((NappyModel) activity.nappyList.get(0)).setNappyType("");
                            }
                        }else {
                            // A null or empty list is replaced with a new one holding a single
                            // blank NappyModel, so the delete still leaves one empty row.
                            activity.nappyList = new ArrayList();
                            activity.nappyList.add(new NappyModel());
                        }
                        // The adapter is told to redraw after each of the three outcomes.
                        activity.nappyAdapter.notifyDataSetChanged();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    view.getId();
                }

                break;
            default:
                if (view.getId() == R.id.ivDelete) {
                    try {
                        List<SleepTimeModel> list = activity.sleepList;
                        if (list != null && list.size() > 0) {
                            // Same rule as the nappy list: with more than one row the entry is
                            // removed by position, and a single row has its times blanked.
                            if (activity.sleepList.size() > 1) {
                                activity.sleepList.remove(position);
                            }else {
                                ((SleepTimeModel) activity.sleepList.get(0)).setSleptFrom("");
                                ((SleepTimeModel) activity.sleepList.get(0)).setSleptTo("");
                            }
                        }else {
                            // A missing or empty sleep list becomes a list with one blank
                            // SleepTimeModel.
                            activity.sleepList = new ArrayList();
                            activity.sleepList.add(new SleepTimeModel());
                        }
                        activity.sleepAdapter.notifyDataSetChanged();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }
}
