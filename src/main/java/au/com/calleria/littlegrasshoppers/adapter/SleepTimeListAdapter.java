/*
 * Lists sleep periods as rows showing a start and an end time, either read-only or editable
 * depending on a flag fixed at construction. In editable mode, tapping a time opens a 12-hour time
 * picker. A time inside the allowed window is formatted, shown in the row and written back into
 * the matching SleepTimeModel in the list passed in; a time outside it raises an alert. Tapping
 * delete hands the row's position and model to the supplied click listener.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.SleepTimeModel;

import com.calleria.grasshoppers.R;

import java.util.Calendar;
import java.util.List;

import dialog.AlertDialogBuilder;
import app.util.DateFormats;

public class SleepTimeListAdapter extends RecyclerView.Adapter {
    private List<SleepTimeModel> arrSleepTime;
    private Activity activity;
    private OnRecyclerItemClickListener onAdapterClickListener;
    /**
     * Set once in the constructor and read by both onCreateViewHolder and onBindViewHolder, so the
     * holder type created always matches the cast made when binding.
     */
    private boolean viewOnly;

    public SleepTimeListAdapter(Activity activity, List<SleepTimeModel> arrSleepTime, OnRecyclerItemClickListener onAdapterClickListener, boolean viewOnly) {
        this.activity = activity;
        this.arrSleepTime = arrSleepTime;
        this.viewOnly = viewOnly;
        this.onAdapterClickListener = onAdapterClickListener;
    }

    /**
     * Accepts times from 06:30 to 18:30 inclusive. It first rejects the outer minutes of the
     * boundary hours, then any hour outside 6 to 18. For example, 6:29 fails the first test, 6:30
     * and 18:30 pass every test, 18:31 fails the second test and 19:05 fails the hour check.
     */
    private boolean isValidTime(int hour, int mins) {
        int minTime = 6;
        int maxTime = 18;
        if (hour == minTime && mins < 30) {
            return false;
        }

        if (hour == maxTime && mins > 30) {
            return false;
        }

        if (hour < minTime)
            return false;

        if (hour > maxTime)
            return false;

        return true;
    }

    @Override
    public int getItemCount() {
        return arrSleepTime.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the position it was built for; onCreateViewHolder never reads the type value
     * itself.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Text comes straight from the model strings, so a time picked earlier shows again after a
        // rebind because it was stored back into the same list.
        SleepTimeModel sleepTimeModel = arrSleepTime.get(position);
        if (viewOnly) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            viewHolderItem.tvSleptStart.setText(sleepTimeModel.getSleptFrom());
            viewHolderItem.tvSleptEnd.setText(sleepTimeModel.getSleptTo());
        } else {
            AddHolderItem addHolderItem = (AddHolderItem) holder;
            addHolderItem.tvSleptStart.setText(sleepTimeModel.getSleptFrom());
            addHolderItem.tvSleptEnd.setText(sleepTimeModel.getSleptTo());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // The layout is chosen from viewOnly rather than viewType; the read-only row has no delete
        // control and gets no click handling.
        if (viewOnly) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_sleep_time, parent, false);
            holder = new ViewHolderItem(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_sleep_time, parent, false);
            holder = new AddHolderItem(view);
        }

        return holder;
    }

    /**
     * Holder for an editable row; one click listener serves the start time, end time and delete
     * views, telling them apart by view id.
     */
    public class AddHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvSleptStart, tvSleptEnd;
        private TextView ivDelete;

        private AddHolderItem(View itemView) {
            super(itemView);
            tvSleptStart = itemView.findViewById(R.id.tvSleptStart);
            tvSleptEnd = itemView.findViewById(R.id.tvSleptEnd);
            ivDelete = itemView.findViewById(R.id.ivDelete);

            tvSleptStart.setOnClickListener(this);
            tvSleptEnd.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TimePickerDialog timePicker;
            if (v.getId() == R.id.tvSleptStart) {
                // The picker opens preset to the current clock time, not to the row's existing
                // value; the final false argument asks for 12-hour display.
                final Calendar startTime = Calendar.getInstance();
                timePicker = new TimePickerDialog(activity, R.style.PickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int mins) {
                        if (isValidTime(hour, mins)) {
                            startTime.set(Calendar.HOUR_OF_DAY, hour);
                            startTime.set(Calendar.MINUTE, mins);
                            tvSleptStart.setText(DateFormats.timeFormat.format(startTime.getTime()));
                            // The same formatted string goes to the label and to the model, so the
                            // list given to the constructor holds exactly the text the user sees.
                            arrSleepTime.get(getAdapterPosition()).setSleptFrom(DateFormats.timeFormat.format(startTime.getTime()));
                        } else {
                            // Outside 06:30 to 18:30 nothing is stored; an AlertDialogBuilder is
                            // constructed with the range message and an OK listener that does
                            // nothing.
                            new AlertDialogBuilder(activity, activity.getString(R.string.title_alert), activity.getString(R.string.alert_time_range), activity.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        }
                    }
                }, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), false);
                timePicker.show();
            } else if (v.getId() == R.id.tvSleptEnd) {
                // Mirrors the start branch but writes through setSleptTo; each time is checked
                // only against the daily window, on its own, not against the other time in the
                // row.
                final Calendar endTime = Calendar.getInstance();
                timePicker = new TimePickerDialog(activity, R.style.PickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int mins) {
                        if (isValidTime(hour, mins)) {
                            endTime.set(Calendar.HOUR_OF_DAY, hour);
                            endTime.set(Calendar.MINUTE, mins);
                            tvSleptEnd.setText(DateFormats.timeFormat.format(endTime.getTime()));
                            arrSleepTime.get(getAdapterPosition()).setSleptTo(DateFormats.timeFormat.format(endTime.getTime()));
                        } else {
                            new AlertDialogBuilder(activity, activity.getString(R.string.title_alert), activity.getString(R.string.alert_time_range), activity.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        }
                    }
                }, endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), false);
                timePicker.show();
            } else if (v.getId() == R.id.ivDelete && getAdapterPosition() > -1) {
                // Delete is only forwarded while the holder is bound to a position
                // (getAdapterPosition above -1); this adapter does not remove the entry itself.
                onAdapterClickListener.onClick(v, getAdapterPosition(), arrSleepTime.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Holder for a read-only row: it only fills the two labels and attaches no listeners.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {
        private TextView tvSleptStart, tvSleptEnd;

        private ViewHolderItem(View itemView) {
            super(itemView);
            tvSleptStart = itemView.findViewById(R.id.tvSleptStart);
            tvSleptEnd = itemView.findViewById(R.id.tvSleptEnd);
        }
    }

}
