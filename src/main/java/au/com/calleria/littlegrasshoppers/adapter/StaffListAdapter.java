/*
 * Shows staff members in a list that can be narrowed by a name search and, when showSelection is
 * set, toggled for selection. Two lists are kept: the full list given to the constructor and the
 * displayed one, which starts as the same object and is replaced by the filter. Selection lives in
 * each UserModel's selected value (1 selected, 0 not). Filtering copies references rather than
 * models, so a toggle made on a filtered row also shows in the full list that the selection
 * getters read. Without selection, row taps go to the click listener.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.ViewHolderItem> {
    /**
     * arrStaffList is the full source for filtering and selection queries; arrFilteredData is what
     * getItemCount, binding and clicks index into, so adapter positions always refer to the
     * displayed list.
     */
    private List<UserModel> arrStaffList, arrFilteredData;
    private Activity activity;
    private OnRecyclerItemClickListener onAdapterClickListener;
    private ValueFilter valueFilter;
    private boolean showSelection;

    public StaffListAdapter(Activity activity, List<UserModel> arrStaffList, OnRecyclerItemClickListener onAdapterClickListener, boolean showSelection) {
        this.activity = activity;
        this.arrStaffList = arrStaffList;
        this.arrFilteredData = arrStaffList;
        this.onAdapterClickListener = onAdapterClickListener;
        this.showSelection = showSelection;
    }

    /**
     * The filter is created lazily on first use and then reused, so every later filter call goes
     * through the same instance.
     */
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    @Override
    public int getItemCount() {
        return arrFilteredData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Scans the full list rather than the displayed one, so staff selected earlier but hidden by
     * the current search are still returned, in their original order.
     */
    public List<UserModel> getSelectedStaffs() {
        List<UserModel> arrStaffs = new ArrayList<>();
        try {
            for (int i = 0; i < arrStaffList.size(); i++) {
                UserModel staffModel = arrStaffList.get(i);
                if (staffModel.getSelected() == 1) {
                    arrStaffs.add(staffModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrStaffs;
    }

    /**
     * Joins the selected ids with commas and drops the trailing one: ids 4 and 17 build "4,17,"
     * and return "4,17"; no selection returns an empty string.
     */
    public String getSelectedStaffsID() {
        List<UserModel> arrStaffs = getSelectedStaffs();
        String[] arrStaffID = new String[arrStaffs.size()];
        StringBuilder stringBuilder = new StringBuilder();

        try {
            for (int i = 0; i < arrStaffs.size(); i++) {
                arrStaffID[i] = String.valueOf(arrStaffs.get(i).getUserId());
                stringBuilder.append(arrStaffID[i]);
                stringBuilder.append(",");
            }
            return stringBuilder.toString().length() > 0 ? stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        UserModel staffModel = arrFilteredData.get(position);
        RequestBuilder imageRequest = Glide.with(activity).load(staffModel.getUserPhoto());

        // Glide loads the photo with centre cropping and no fade, showing the placeholder drawable
        // both while loading and when the load fails; lock() freezes the options before they are
        // applied.
        RequestOptions imageOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder);

        imageRequest.apply(imageOptions.lock());
        imageRequest.into(holder.ivStaffPhoto);

        // An empty full name leaves the label untouched rather than clearing it.
        if (!CommonUtils.isEmpty(staffModel.getUserFullName()))
            holder.tvStaffName.setText(staffModel.getUserFullName());
        // Selection mode swaps the detail arrow for a checkbox whose state is redrawn from the
        // model on every bind, which is how selectStaff's toggle becomes visible.
        if (showSelection) {
            holder.cbStaffSelect.setVisibility(View.VISIBLE);
            holder.ivStaffDetailNext.setVisibility(View.GONE);
            if (staffModel.getSelected() == 1)
                holder.cbStaffSelect.setChecked(true);
            else
                holder.cbStaffSelect.setChecked(false);
        } else {
            holder.cbStaffSelect.setVisibility(View.GONE);
            holder.ivStaffDetailNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_staffs, parent, false);
        return new ViewHolderItem(view);
    }

    /**
     * Marks staff as selected from a comma-separated id string such as "4,17", matching against
     * the displayed list only and never clearing existing selections. Each piece must be a plain
     * integer, since Integer.valueOf throws NumberFormatException otherwise. No
     * notifyDataSetChanged happens here, so rows already bound keep their old checkbox state until
     * the next refresh.
     */
    public void setSelectedStaffsFromID(String arrStaffIds) {
        if (!CommonUtils.isEmpty(arrStaffIds)) {
            String[] arrStaffID = arrStaffIds.split(",");
            for (String staffID : arrStaffID) {
                for (UserModel staffModel : arrFilteredData) {
                    if (staffModel.getUserId().equals(Integer.valueOf(staffID))) {
                        staffModel.setSelected(1);
                        break;
                    }
                }
            }
        }
    }

    public class ValueFilter extends Filter {
        private ValueFilter() {
        }

        /*Invoked in a worker thread to filter the data according to the constraint.*/
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<UserModel> filterList = new ArrayList<UserModel>();
                // Case and all whitespace are ignored: typing "ann lee" becomes "annlee", which
                // matches "Ann Lee" because that name, stripped and lower-cased, is also "annlee".
                String constraintStr = constraint.toString().toLowerCase().replaceAll("\\s+", "");
                for (int i = 0; i < arrStaffList.size(); i++) {
                    UserModel staffModel = arrStaffList.get(i);
                    if ((staffModel.getUserFullName().toLowerCase().replaceAll("\\s+", "").contains(constraintStr)) || (staffModel.getUserFullName().toLowerCase().contains(constraintStr))) {
                        filterList.add(arrStaffList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty query restores the full list object itself, so the displayed and
                // full lists become the same instance again.
                results.count = arrStaffList.size();
                results.values = arrStaffList;
            }
            return results;
        }

        /*Invoked in the UI thread to publish the filtering results in the user interface.*/
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the list reference and refreshing every row makes the positions from
            // getAdapterPosition index into the new result.
            arrFilteredData = (ArrayList<UserModel>) results.values;
            notifyDataSetChanged();
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView ivStaffPhoto;
        private TextView tvStaffName;
        private LinearLayout llStaffData;
        private CheckBox cbStaffSelect;
        private ImageView ivStaffDetailNext;

        private ViewHolderItem(View itemView) {
            super(itemView);
            tvStaffName = itemView.findViewById(R.id.tvStaffName);
            llStaffData = itemView.findViewById(R.id.llStaffData);
            ivStaffPhoto = itemView.findViewById(R.id.ivStaffPhoto);
            cbStaffSelect = itemView.findViewById(R.id.cbStaffSelect);
            ivStaffDetailNext = itemView.findViewById(R.id.ivStaffDetailNext);

            llStaffData.setOnClickListener(this);
            cbStaffSelect.setOnClickListener(this);
        }

        /**
         * Flips the model's selected value between 1 and 0 at the displayed position; set stores
         * the same object back, and notifyDataSetChanged rebinds every row so the checkbox shows
         * the new state.
         */
        private void selectStaff(View view) {
            if (getAdapterPosition() > -1) {
                UserModel staffModel = arrFilteredData.get(getAdapterPosition());
                if (staffModel.getSelected() == 1)
                    staffModel.setSelected(0);
                else
                    staffModel.setSelected(1);

                arrFilteredData.set(getAdapterPosition(), staffModel);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onClick(View v) {
            // The row body and the checkbox both arrive here. In selection mode either one toggles
            // the row; otherwise the tap and the model at the displayed position go to the
            // listener, as long as the holder still has a position.
            if (v.getId() == R.id.llStaffData || v.getId() == R.id.cbStaffSelect) {
                if (showSelection)
                    selectStaff(v);
                else if (getAdapterPosition() > -1)
                    onAdapterClickListener.onClick(v, getAdapterPosition(), arrFilteredData.get(getAdapterPosition()));
            }
        }
    }

}
