/*
 * Binds a list of child records into rows with a one-letter coloured icon, the child's name and a
 * description line. The description depends on the "user_type" stored in session preferences.
 * ValueFilter narrows the rows by name: it builds a list from the full arrChildList, then swaps it
 * into arrFilteredData and redraws. Row count, binding and click lookup all use arrFilteredData,
 * so every position refers to the filtered list. Row clicks pass the view, position and child to
 * the supplied listener.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.ChildDetailModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import session.SessionManager;


public class ChildListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ValueFilter valueFilter;
    private OnRecyclerItemClickListener onAdapterClickListener;
    /**
     * Colour choices from R.array.colors. Each holder picks one at random when created, so a row's
     * colour follows the recycled holder rather than the child.
     */
    private int[] mMaterialColors;
    private List<ChildDetailModel> arrChildList;
    /**
     * Starts as the same list object as arrChildList; publishResults later replaces it with the
     * filter's output.
     */
    private List<ChildDetailModel> arrFilteredData;
    private SharedPreferences prefManager = null;

    public ChildListAdapter(final Activity activity, List<ChildDetailModel> arrChildList, OnRecyclerItemClickListener onAdapterClickListener) {
        super();
        this.activity = activity;
        this.arrChildList = arrChildList;
        this.arrFilteredData = arrChildList;
        this.onAdapterClickListener = onAdapterClickListener;
        mMaterialColors = activity.getResources().getIntArray(R.array.colors);

        prefManager = SessionManager.getInstance(activity).prefs;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ViewHolderItem.
        onBindViewHolder((ViewHolderItem) holder, position);
    }

    public void onBindViewHolder(final ViewHolderItem holder, final int position) {

        ChildDetailModel model = arrFilteredData.get(position);


        // With an empty name, neither the letter icon nor the name text is set on this bind.
        if (!CommonUtils.isEmpty(model.getChildFullName())) {
            holder.ivChildPhoto.setLetter(model.getChildFullName());
            holder.tvChildName.setText(model.getChildFullName());
        }

        try {
            // Visibility is reset on each bind because the catch below hides the row and holders
            // are reused.
            holder.tvChildDesc.setVisibility(View.VISIBLE);

            // User types 3 and 4 (absent key counts as 1) get room plus parent names with phones;
            // every other type gets parent names only. Example: room "B", parent P1 with phone
            // 0400 and parent P2 without a phone gives "<room label> B, P1 (0400), P2".
            if (prefManager.getInt("user_type", 1) == 3 || prefManager.getInt("user_type", 1) == 4) {

                StringBuilder sbTxt = new StringBuilder();

                if (!CommonUtils.isEmpty(model.getRoomName())) {
                    sbTxt.append(activity.getString(R.string.lbl_room_no));
                    sbTxt.append(" ");
                    sbTxt.append(model.getRoomName());
                }

                if (model.getParents() != null && !model.getParents().isEmpty()) {

                    for (UserModel parent : model.getParents()) {

                        if (sbTxt.length() > 0) {
                            sbTxt.append(", ");
                        }
                        sbTxt.append(parent.getUserFullName());

                        if (parent.getUserPhoneNumber() != null && !parent.getUserPhoneNumber().isEmpty()) {

                            sbTxt.append(" (");
                            sbTxt.append(parent.getUserPhoneNumber());
                            sbTxt.append(")");
                        }
                    }
                }
                holder.tvChildDesc.setText(sbTxt.toString().trim());

            } else {
                // Each parent name is appended followed by ", ", so the trailing separator has to
                // be cut below.
                StringBuilder sbTxt = new StringBuilder();

                if (model.getParents() != null && !model.getParents().isEmpty()) {

                    for (UserModel parent : model.getParents()) {
                        sbTxt.append(parent.getUserFullName());
                        sbTxt.append(", ");
                    }
                }

                if (sbTxt.length() > 0) {
                    // Trim runs first, but the end index comes from the untrimmed length. For
                    // parents "A" and "B", the builder holds "A, B, " (length 6) and trims to "A,
                    // B,". substring(0, 4) then gives "A, B". With no parents, the text is not set
                    // on this bind.
                    holder.tvChildDesc.setText(sbTxt.toString().trim().substring(0, sbTxt.toString().length() - 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvChildDesc.setVisibility(View.GONE);

        }

    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_children, parent, false);

        return new ViewHolderItem(itemView);
    }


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
        // Each position becomes its own view type; onCreateViewHolder ignores the type and
        // inflates the same row layout.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvChildName, tvChildDesc;
        MaterialLetterIcon ivChildPhoto;
        LinearLayout llChildData;

        private ViewHolderItem(View view) {
            super(view);

            tvChildName = view.findViewById(R.id.tvChildName);
            tvChildDesc = view.findViewById(R.id.tvChildDesc);

            ivChildPhoto = view.findViewById(R.id.ivChildPhoto);
            llChildData = view.findViewById(R.id.llChildrenData);
            // The letter icon shows a single initial of the name at letter size 25.
            ivChildPhoto.setInitials(true);
            ivChildPhoto.setInitialsNumber(1);
            ivChildPhoto.setLetterSize(25);
            Random randomColor = new Random();
            ivChildPhoto.setShapeColor(mMaterialColors[randomColor.nextInt(mMaterialColors.length)]);

            llChildData.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the holder has no bound position, and such
            // clicks are ignored.
            if (v.getId() == R.id.llChildrenData && getAdapterPosition() > -1) {
                onAdapterClickListener.onClick(v, getAdapterPosition(), arrFilteredData.get(getAdapterPosition()));
            }
        }
    }


    public class ValueFilter extends Filter {
        private ValueFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query restores the full list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ChildDetailModel> filterList = new ArrayList<>();
                // The query is lowercased with all whitespace removed, then matched against the
                // lowercased name with spaces stripped. Example: query "b c" becomes "bc", which
                // matches a child named "Ab Cd" via "abcd".
                String query = constraint.toString().toLowerCase().replaceAll("\\s+", "");
                for (int i = 0; i < arrChildList.size(); i++) {
                    ChildDetailModel model = arrChildList.get(i);
                    if ((model.getChildFullName().toLowerCase().replaceAll("\\s+", "")).contains(query) ||
                            (model.getChildFullName().toLowerCase().contains(query))) {
                        filterList.add(arrChildList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = arrChildList.size();
                // Hands back the same list object as arrChildList, not a copy.
                results.values = arrChildList;
            }
            return results;

        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter framework calls this on the UI thread; the result list replaces
            // arrFilteredData and every row is redrawn.
            arrFilteredData = (ArrayList<ChildDetailModel>) results.values;
            notifyDataSetChanged();

        }

    }

}
