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

    public EditCommDiaryListener(EditCommDiaryActivity editCommDiaryActivity, int type) {
        this.type = type;
        this.activity = editCommDiaryActivity;
    }


    @Override 
    public final void onActionClick() {
        new AlertDialogBuilder(this.activity, this.activity.getString(
                R.string.alert_delete_diary), this.activity.getString(R.string.alert_yes), this.activity.getString(R.string.alert_no), new ActionDialogListener(this, 4), 0);
    }

    @Override 
    public final void onClick(View view, int position, Object obj) {
        EditCommDiaryActivity editCommDiaryActivity;
        switch (this.type) {
            case 1:
                editCommDiaryActivity = this.activity;
                if (view.getId() == R.id.ivDelete) {
                    try {
                        List<NappyModel> list = editCommDiaryActivity.nappyList;
                        if (list != null && list.size() > 0) {
                            // The last entry is cleared instead of removed
                            if (editCommDiaryActivity.nappyList.size() > 1) {
                                editCommDiaryActivity.nappyList.remove(position);
                            }else {
                                ((NappyModel) editCommDiaryActivity.nappyList.get(0)).setNappyTime("");
                                ((NappyModel) editCommDiaryActivity.nappyList.get(0)).setNappyType("");
                            }
                        }else {
                            editCommDiaryActivity.nappyList = new ArrayList();
                            editCommDiaryActivity.nappyList.add(new NappyModel());
                        }
                        editCommDiaryActivity.nappyAdapter.notifyDataSetChanged();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    view.getId();
                }

                break;
            default:
                editCommDiaryActivity = this.activity;
                if (view.getId() == R.id.ivDelete) {
                    try {
                        List<SleepTimeModel> list2 = editCommDiaryActivity.sleepList;
                        if (list2 != null && list2.size() > 0) {
                            if (editCommDiaryActivity.sleepList.size() > 1) {
                                editCommDiaryActivity.sleepList.remove(position);
                            }else {
                                ((SleepTimeModel) editCommDiaryActivity.sleepList.get(0)).setSleptFrom("");
                                ((SleepTimeModel) editCommDiaryActivity.sleepList.get(0)).setSleptTo("");
                            }
                        }else {
                            editCommDiaryActivity.sleepList = new ArrayList();
                            editCommDiaryActivity.sleepList.add(new SleepTimeModel());
                        }
                        editCommDiaryActivity.sleepAdapter.notifyDataSetChanged();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }
}
