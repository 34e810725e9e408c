/*
 * Binds a list of nappy-change records to a RecyclerView in one of two modes fixed at
 * construction: read-only rows that show time and type text, or editable rows with a time field, a
 * type spinner and a delete control. The viewOnly flag chooses both the inflated layout and the
 * holder class, and onBindViewHolder casts the holder by the same flag. Edits in editable rows are
 * written straight into the NappyModel objects of the list passed in. Deletion is handed to the
 * click listener along with the row position and its model.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.NappyModel;

import com.calleria.grasshoppers.R;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.util.DateFormats;

public class NappyListAdapter extends RecyclerView.Adapter {

    /**
     * Kept as the caller's list reference, so time and type edits change the caller's model
     * objects.
     */
    private List<NappyModel> arrNappyTime;
    private Activity activity;
    /**
     * Read both when holders are created and when they are bound, so the holder type and the cast
     * in onBindViewHolder always match.
     */
    private boolean viewOnly;
    private OnRecyclerItemClickListener onAdapterClickListener;

    public NappyListAdapter(Activity activity, List<NappyModel> arrNappyTime,
                            OnRecyclerItemClickListener onAdapterClickListener, boolean viewOnly) {
        this.activity = activity;
        this.arrNappyTime = arrNappyTime;
        this.viewOnly = viewOnly;
        this.onAdapterClickListener = onAdapterClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        if (viewOnly) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_nappy_changes, parent, false);
            vh = new ViewHolderItem(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_nappy_changes, parent, false);
            vh = new AddHolderItem(v);
        }

        return vh;
    }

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
        NappyModel nappyModel = arrNappyTime.get(position);

        if (viewOnly) {
            ViewHolderItem holderItem = (ViewHolderItem) holder;
            holderItem.tvNappyTime.setText(nappyModel.getNappyTime());
            try {
                // The stored type is an index into array_nappy_type, so "2" shows the third entry.
                // A non-numeric or out-of-range value is caught below and leaves the type text
                // unchanged.
                List<String> nappyTypes = Arrays.asList(activity.getResources().getStringArray(R.array.array_nappy_type));
                holderItem.tvNappyType.setText(nappyTypes.get(Integer.parseInt(nappyModel.getNappyType())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AddHolderItem holderItem = (AddHolderItem) holder;
            holderItem.tvNappyTime.setText(nappyModel.getNappyTime());
            // An empty type and "0" both select the first spinner entry, and a positive index
            // selects that entry. A selection change may fire onItemSelected, which writes the
            // index back to the model.
            if (!CommonUtils.isEmpty(nappyModel.getNappyType()) && Integer.parseInt(nappyModel.getNappyType()) > 0) {
                holderItem.spNappyType.setSelection(Integer.parseInt(nappyModel.getNappyType()));
            } else {
                holderItem.spNappyType.setSelection(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrNappyTime.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        private TextView tvNappyTime, tvNappyType;

        private ViewHolderItem(View itemView) {
            super(itemView);
            tvNappyTime = itemView.findViewById(R.id.tvNappyTime);
            tvNappyType = itemView.findViewById(R.id.tvNappyType);
        }
    }

    public class AddHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener {
        private TextView tvNappyTime;
        private Spinner spNappyType;
        private TextView ivDelete;
        private ArrayAdapter<String> mTypeAdapter;

        private AddHolderItem(View itemView) {
            super(itemView);
            tvNappyTime = itemView.findViewById(R.id.tvNappyTime);
            spNappyType = itemView.findViewById(R.id.spNappyType);
            ivDelete = itemView.findViewById(R.id.ivDelete);

            tvNappyTime.setOnClickListener(this);
            ivDelete.setOnClickListener(this);

            // Each editable holder builds its own spinner adapter from the same string array, so
            // spinner positions line up with the type indexes parsed when binding.
            List<String> nappyTypes = Arrays.asList(activity.getResources().getStringArray(R.array.array_nappy_type));
            mTypeAdapter = new ArrayAdapter<>(activity, R.layout.row_spinner, nappyTypes);
            spNappyType.setAdapter(mTypeAdapter);
            spNappyType.setOnItemSelectedListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvNappyTime) {
                // The picker opens at the current time in 12-hour mode (the last argument), not at
                // the time already stored for the row.
                Calendar nappyTime = Calendar.getInstance();
                TimePickerDialog timePickerDialog =
                        new TimePickerDialog(activity, R.style.PickerDialogTheme,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        nappyTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        nappyTime.set(Calendar.MINUTE, minute);
                                        DateFormat timeFormat = DateFormats.timeFormat;
                                        tvNappyTime.setText(timeFormat.format(nappyTime.getTime()));
                                        // The chosen time is saved to the model at the holder's
                                        // current position, in the same DateFormats.timeFormat
                                        // text that the row shows.
                                        NappyModel nappyModel = arrNappyTime.get(getAdapterPosition());
                                        nappyModel.setNappyTime(timeFormat.format(nappyTime.getTime()));
                                    }
                                }, nappyTime.get(Calendar.HOUR_OF_DAY), nappyTime.get(Calendar.MINUTE), false);

                timePickerDialog.show();
            } else if (view.getId() == R.id.ivDelete && getAdapterPosition() > -1) {
                onAdapterClickListener.onClick(view, getAdapterPosition(), arrNappyTime.get(getAdapterPosition()));
            }
        }


        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // the view type of a row is its adapter position
            if (arrNappyTime != null && arrNappyTime.size() > 0) {
                NappyModel nappyModel = arrNappyTime.get(getItemViewType());
                // The spinner position is stored as text, so selecting the fourth entry stores
                // "3". This matches the integer parsing done in onBindViewHolder.
                nappyModel.setNappyType("" + position);
                arrNappyTime.set(getItemViewType(), nappyModel);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
