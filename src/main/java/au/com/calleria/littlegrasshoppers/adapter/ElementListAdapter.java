/*
 * Lists EYLF elements as checkable rows, lets a text filter narrow the visible rows, and reports
 * which elements are ticked. Two lists are kept: arrItemsList is the full list and arrFilteredData
 * is what is on screen. Both start as the same list, and a filter later swaps arrFilteredData for
 * a new list holding the same model objects. Taps flip the flag on those shared models, so ticks
 * made while a filter is active still show up in getSelectedItems, which scans the full list.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.model.EYLFModel;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ElementListAdapter extends RecyclerView.Adapter<ElementListAdapter.ViewHolderItem> {

    /**
     * The full list; it is never reassigned after construction and is what the filter and
     * getSelectedItems read.
     */
    private List<EYLFModel> arrItemsList;
    /**
     * The rows on screen; positions from getAdapterPosition index this list, not arrItemsList.
     */
    private List<EYLFModel> arrFilteredData;
    private Context mContext;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so holders are not shared between rows.
        return position;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llElement;
        CheckBox cbElementSelect;
        TextView tvElementName;

        private ViewHolderItem(View v) {
            super(v);
            llElement = v.findViewById(R.id.llElement);
            cbElementSelect = v.findViewById(R.id.cbElementSelect);
            tvElementName = v.findViewById(R.id.tvElementName);

            llElement.setOnClickListener(this);
            cbElementSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llElement:
                case R.id.cbElementSelect:
                    // -1 means the row has no current position, so the tap is dropped.
                    if (getAdapterPosition() > -1) {
                        EYLFModel eylfModel = arrFilteredData.get(getAdapterPosition());
                        // Flipping the flag on the model also changes it in arrItemsList, which
                        // holds the same object.
                        eylfModel.setSelected(!eylfModel.isSelected());
                        arrFilteredData.set(getAdapterPosition(), eylfModel);
                        // Rebinds every row so each checkbox again matches its model's flag.
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Both fields point at the caller's list, so the adapter reads and writes the caller's own
     * models.
     */
    public ElementListAdapter(Context context, List<EYLFModel> list) {
        this.mContext = context;
        this.arrFilteredData = list;
        this.arrItemsList = list;
    }

    @Override
    public int getItemCount() {
        return arrFilteredData.size();
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_element_select, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderItem vhi, int position) {
        final EYLFModel elementModel = arrFilteredData.get(position);

        vhi.tvElementName.setText(elementModel.getName());
        boolean isSelected = elementModel.isSelected();
        vhi.cbElementSelect.setChecked(isSelected);
    }

    /**
     * Get the ids of the selected items
     *
     * @return ids of the selected items
     */
    public ArrayList<String> getSelectedItems() {
        // Returns getStringId of each ticked element in full-list order, whatever filter is
        // active; if the scan throws, the trace is printed and the partial list is returned.
        ArrayList<String> selectedItems = new ArrayList<>();
        try {
            for (int i = 0; i < arrItemsList.size(); i++) {
                EYLFModel selectedModel = arrItemsList.get(i);
                if (selectedModel.isSelected()) {
                    selectedItems.add(selectedModel.getStringId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedItems;
    }

    /**
     * Get the ids of the selected items
     *
     * @return ids of the selected items as JSON
     */
    public JSONArray getSelectedItemID() {
        ArrayList<String> selectedItems = getSelectedItems();
        // The result is a JSON array of the id strings, e.g. ids "4" and "9" give ["4","9"].
        JSONArray jsonArray = new JSONArray(selectedItems);
        return jsonArray;
    }

    /**
     * Takes ids such as "3,7" and ticks the first shown element matching each; others are left as
     * they are. Each part must parse as an integer, so "3, 7" with a space throws
     * NumberFormatException. Only arrFilteredData is searched, so rows hidden by a filter are not
     * found, and the view is not refreshed here.
     */
    public void setSelectedItemsFromID(String selectedIDs) {
        if (!CommonUtils.isEmpty(selectedIDs)) {
            String[] ids = selectedIDs.split(",");

            for (String id : ids) {
                for (EYLFModel arrFilteredDataItem : arrFilteredData) {
                    if (arrFilteredDataItem.getId() == Integer.valueOf(id)) {
                        arrFilteredDataItem.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Created once by getFilter and reused on later calls.
     */
    private ValueFilter valueFilter;


    public Filter getFilter() {
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    public class ValueFilter extends Filter {

        private ValueFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            // Android's Filter runs this on a worker thread; it only reads arrItemsList and hands
            // back a list, leaving arrFilteredData to publishResults.
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint == null || constraint.length() <= 0) {
                // No filter implemented we return all the list
                results.values = arrItemsList;
                results.count = arrItemsList.size();
            } else {
                // We perform filtering operation
                ArrayList<EYLFModel> elementList = new ArrayList<>();


                // Case and all whitespace are removed from both query and name, so "my World"
                // becomes "myworld" and matches a name "My  World".
                String query = constraint.toString().toLowerCase().replaceAll("\\s+", "");
                for (int i = 0; i < arrItemsList.size(); i++) {

                    EYLFModel element = arrItemsList.get(i);
                    if (element.getName().toLowerCase().replaceAll("\\s+", "").contains(query)
                            || element.getName().toLowerCase().contains(query)) {
                        elementList.add(arrItemsList.get(i));
                    }
                }

                results.values = elementList;
                results.count = elementList.size();

            }
            return results;

        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread, swapping the shown list for the result and redrawing; with an
            // empty query the shown list becomes arrItemsList itself again.
            arrFilteredData = (ArrayList) results.values;
            notifyDataSetChanged();


        }

    }


}
