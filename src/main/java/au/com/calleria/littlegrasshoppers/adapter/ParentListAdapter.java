/*
 * Lists parents in a RecyclerView with a photo, the names of their active children and a selection
 * checkbox. It also filters by parent name and reads or restores the selection as comma-separated
 * user IDs. arrParentsList is the full source and arrFilteredData is the displayed list; both
 * start as the same list, and the filter replaces the displayed one. Both lists hold the same
 * UserModel objects, so a selection toggled on a filtered row is seen by getSelectedParents, which
 * scans the full list. Selection lives in each model's selected flag, where 1 means selected.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.model.ChildDetailModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ParentListAdapter extends RecyclerView.Adapter<ParentListAdapter.ViewHolderItem> {

    private List<UserModel> arrParentsList, arrFilteredData;
    private Activity activity;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private ValueFilter valueFilter;

    public ParentListAdapter(Activity activity, List<UserModel> arrParentsList) {
        this.activity = activity;
        this.arrParentsList = arrParentsList;
        this.arrFilteredData = arrParentsList;
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_parents, parent, false);
        return new ViewHolderItem(v);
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
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        UserModel userModel = arrFilteredData.get(position);

        // Glide loads the photo asynchronously and shows the placeholder while loading and on
        // failure. Skipping the memory cache makes each bind load the photo again from the disk
        // cache or the source.
        RequestBuilder imageRequest = Glide.with(activity).load(userModel.getUserPhoto());
        imageRequest.apply(new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .skipMemoryCache(true));
        imageRequest.into(holder.ivParentsPhoto);

        StringBuilder children = new StringBuilder();
        // Only children whose status equals "Active", ignoring case, are listed, each added as
        // "First Last, ". If no child is active, or there are no children, the phone number is
        // shown instead.
        if (userModel.getChildren() != null && !userModel.getChildren().isEmpty()) {
            for (ChildDetailModel child : userModel.getChildren()) {
                if (child.getStatus() != null)
                    if (child.getStatus().equalsIgnoreCase("Active")) {
                        children.append(child.getChildFirstName());
                        children.append(" ");
                        children.append(child.getChildLastName());
                        children.append(", ");
                    }
            }
            // drop the trailing ", "
            if (children.length() > 0) children.replace(children.length() - 2, children.length(), "");
            // With two active children the text reads like "A B, C D". trim also strips a space
            // left at the end by an empty last name.
            holder.tvParentName.setText(children.length() > 0 ? children.toString().trim() : userModel.getUserPhoneNumber());
        } else {
            holder.tvParentName.setText(userModel.getUserPhoneNumber());
        }

        // The description is only set when a full name exists; otherwise the view keeps its
        // current text.
        if (!CommonUtils.isEmpty(userModel.getUserFullName())) {
            StringBuilder parent = new StringBuilder();
            parent.append(activity.getString(R.string.lbl_child_of));
            parent.append(" ");
            parent.append(userModel.getUserFullName());
            holder.tvParentDesc.setText(parent);
        }

        // The checkbox is driven only by the model flag, so the rebind after a toggle keeps it in
        // step.
        if (userModel.getSelected() == 1) {
            holder.cbParentSelect.setChecked(true);
        } else {
            holder.cbParentSelect.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return arrFilteredData.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvParentName, tvParentDesc;
        CheckBox cbParentSelect;
        LinearLayout llParentsData;
        CircleImageView ivParentsPhoto;

        private ViewHolderItem(View itemView) {
            super(itemView);
            cbParentSelect = itemView.findViewById(R.id.cbParentSelect);
            tvParentName = itemView.findViewById(R.id.tvParentName);
            tvParentDesc = itemView.findViewById(R.id.tvParentDesc);
            ivParentsPhoto = itemView.findViewById(R.id.ivParentsPhoto);
            llParentsData = itemView.findViewById(R.id.llParentsData);

            llParentsData.setOnClickListener(this);
            cbParentSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if ((view.getId() == R.id.llParentsData) || (view.getId() == R.id.cbParentSelect)) {
                // A click on the row or on the checkbox flips the flag between 0 and 1, and -1
                // means the holder is no longer bound. The full rebind then redraws the checkbox
                // from the flag.
                if (getAdapterPosition() > -1) {
                    UserModel userModel = arrFilteredData.get(getAdapterPosition());
                    if (userModel.getSelected() == 1) {
                        userModel.setSelected(0);
                    } else {
                        userModel.setSelected(1);
                    }
                    arrFilteredData.set(getAdapterPosition(), userModel);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    public class ValueFilter extends Filter {
        private ValueFilter() {}

        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<UserModel> filterList = new ArrayList<>();
                // Matching ignores case and whitespace: both the pattern and the name are
                // lower-cased with all whitespace removed, so "annb" and "Ann B" both match the
                // name "Ann B".
                String filterPattern = constraint.toString().toLowerCase().replaceAll("\\s+", "");
                for (int i = 0; i < arrParentsList.size(); i++) {
                    UserModel parentModel = arrParentsList.get(i);
                    if (parentModel.getUserFullName().toLowerCase().replaceAll("\\s+", "").contains(filterPattern) || parentModel.getUserFullName().toLowerCase().contains(filterPattern)) {
                        filterList.add(arrParentsList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint shows the full list again.
                results.count = arrParentsList.size();
                results.values = arrParentsList;
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Only the displayed list is replaced, so every later filter still starts from all
            // parents.
            arrFilteredData = (ArrayList<UserModel>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Scans the full list rather than the displayed one, so selections hidden by the current
     * filter are still returned.
     */
    public List<UserModel> getSelectedParents() {
        List<UserModel> selectedParent = new ArrayList<>();
        try {
            for (int i = 0; i < arrParentsList.size(); i++) {
                UserModel userModel = arrParentsList.get(i);
                if (userModel.getSelected() == 1) {
                    selectedParent.add(userModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedParent;
    }

    public String getSelectedParentsID() {
        List<UserModel> selectedParents = getSelectedParents();
        String[] values = new String[selectedParents.size()];
        StringBuilder parentsID = new StringBuilder();
        try {
            for (int i = 0; i < selectedParents.size(); i++) {
                // IDs are joined with commas and the last comma is cut off, so users 12 and 40
                // give "12,40". No selection returns "", and so does any exception.
                values[i] = String.valueOf(selectedParents.get(i).getUserId());
                parentsID.append(values[i]);
                parentsID.append(",");
            }
            if (parentsID.toString().length() > 0) {
                return parentsID.toString().substring(0, parentsID.toString().length() - 1);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Marks each listed ID as selected in the displayed list, stopping at the first matching user
     * for each ID. It never clears existing selections and does not notify, so bound rows show the
     * change only when rebound. Each piece must parse as an integer with no spaces, as in "12,40".
     */
    public void setSelectedParentsFromID(String parentsID) {
        String[] list = null;
        if (!CommonUtils.isEmpty(parentsID)) {
            list = parentsID.split(",");
            for (String value : list) {
                for (UserModel userModel : arrFilteredData) {
                    if (userModel.getUserId().equals(Integer.valueOf(value))) {
                        userModel.setSelected(1);
                        break;
                    }
                }
            }
        }
    }
}
