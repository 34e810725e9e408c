/*
 * Shows a list of EYLF items, each with a tick image. A selected item also gets a spinner of its
 * outcomes and a nested list of the chosen outcome's elements, and the choices can be turned back
 * into JSON. Selection lives in the EYLFModel objects themselves: the item flag is read at bind
 * time, the spinner listener rewrites the outcome flags, and ElementListAdapter toggles element
 * flags. getSelectedItems and getSelectedValues then read those same shared models. Row taps are
 * handed to the supplied listener together with the row's model rather than handled here.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.EYLFModel;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EYLFRecyclerAdapter extends RecyclerView.Adapter<EYLFRecyclerAdapter.ViewHolderItem> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in the next
     * count or bind.
     */
    private List<EYLFModel> arrEYLFList;
    private Context mContext;
    /**
     * May be null, in which case row taps are ignored.
     */
    private OnRecyclerItemClickListener onAdapterClickListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds one row's views; only the llSelection strip reacts to taps.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Spinner spEYLFOutcomes;
        private RecyclerView rvEYLFElementsList;
        private LinearLayout llSelection, llEYLFOutcomeList, llEYLFElements, llEYLFOutcomes;
        private ImageView ivElementSelect;
        private TextView tvElementName;

        private ViewHolderItem(View v) {
            super(v);
            llEYLFOutcomes = v.findViewById(R.id.llEYLFOutcomes);
            spEYLFOutcomes = v.findViewById(R.id.spEYLFOutcomes);
            llEYLFElements = v.findViewById(R.id.llEYLFElements);
            rvEYLFElementsList = v.findViewById(R.id.rvEYLFElementsList);
            ivElementSelect = v.findViewById(R.id.ivElementSelect);
            tvElementName = v.findViewById(R.id.tvElementName);
            llSelection = v.findViewById(R.id.llSelection);
            llEYLFOutcomeList = v.findViewById(R.id.llEYLFOutcomeList);

            llSelection.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llSelection:
                    // getAdapterPosition returns -1 while the row is being removed or is not yet
                    // laid out, so this guard keeps the list from being indexed with -1.
                    if (onAdapterClickListener != null && getAdapterPosition() > -1) {
                        // The selection flag is not changed here; the listener gets the tapped
                        // view, the position and the row's model.
                        onAdapterClickListener.onClick(v, this.getAdapterPosition(), arrEYLFList.get(getAdapterPosition()));
                    }
                    break;
            }

        }

    }

    /**
     * The listener may be null; the list is kept as given.
     */
    public EYLFRecyclerAdapter(Context context, List<EYLFModel> list, OnRecyclerItemClickListener listener) {
        this.mContext = context;
        this.arrEYLFList = list;
        onAdapterClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return arrEYLFList.size();
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item_elements layout; viewType only keeps holders of
        // different positions apart.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elements, parent, false);
        return new ViewHolderItem(view);
    }

    /**
     * Sets name and tick state from the model, then, if the item has outcomes, builds a fresh
     * spinner adapter on each bind and restores the chosen outcome from the outcome flags.
     */
    @Override
    public void onBindViewHolder(ViewHolderItem vhi, int position) {
        final EYLFModel eylfModel = arrEYLFList.get(position);

        vhi.tvElementName.setText(eylfModel.getName());

        // A selected item shows its outcome block and the filled tick; an unselected one hides the
        // block with GONE so it takes no space.
        if (eylfModel.isSelected()) {
            vhi.llEYLFOutcomeList.setVisibility(View.VISIBLE);
            vhi.ivElementSelect.setImageResource(R.drawable.ic_cb_selected);
            vhi.ivElementSelect.setSelected(true);
        } else {
            vhi.llEYLFOutcomeList.setVisibility(View.GONE);
            vhi.ivElementSelect.setImageResource(R.drawable.ic_cb_unselected);
            vhi.ivElementSelect.setSelected(false);
        }


        if (eylfModel.getOutcomes() != null && !eylfModel.getOutcomes().isEmpty()) {
            EYLFSpinnerAdapter eylfSpinnerAdapter = new EYLFSpinnerAdapter(mContext, R.layout.row_spinner_item, eylfModel.getOutcomes());
            vhi.spEYLFOutcomes.setAdapter(eylfSpinnerAdapter);

            // The loop has no break, so if several outcomes are flagged the last one wins; flags
            // at indexes 1 and 3 leave index 3 chosen.
            for (int i = 0; i < eylfModel.getOutcomes().size(); i++) {
                if (eylfModel.getOutcomes().get(i).isSelected()) {
                    vhi.spEYLFOutcomes.setSelection(i);
                }
            }

            // A new listener replaces the old one on every bind, so it always works on the model
            // bound to this holder now.
            vhi.spEYLFOutcomes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Selection is decided by id: picking position 2 whose outcome has id 7 sets
                    // every outcome with id 7 to selected and clears all others.
                    for (EYLFModel model : eylfModel.getOutcomes()) {
                        model.setSelected(model.getId() == eylfModel.getOutcomes().get(position).getId());
                    }

                    // The nested adapter is built over the chosen outcome's own element list, so
                    // ticks made there land on the models that getSelectedValues later reads.
                    if (eylfModel.getOutcomes().get(position).getElements() != null && !eylfModel.getOutcomes().get(position).getElements().isEmpty()) {
                        vhi.llEYLFElements.setVisibility(View.VISIBLE);
                        ElementListAdapter elementListAdapter = new ElementListAdapter(mContext, eylfModel.getOutcomes().get(position).getElements());
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        vhi.rvEYLFElementsList.setLayoutManager(layoutManager);
                        // With nested scrolling off, the inner list scrolls along with the outer
                        // list instead of on its own.
                        vhi.rvEYLFElementsList.setNestedScrollingEnabled(false);
                        vhi.rvEYLFElementsList.setAdapter(elementListAdapter);
                    } else {
                        vhi.llEYLFElements.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            vhi.llEYLFOutcomes.setVisibility(View.VISIBLE);
        } else {
            // The outcome block is hidden when the item's outcome list is null or empty.
            vhi.llEYLFOutcomes.setVisibility(View.GONE);
        }
    }

    /**
     * Get the selected items
     *
     * @return selected items
     */
    public ArrayList<EYLFModel> getSelectedItems() {
        // Collects the flagged top-level items in list order; if the loop throws, the trace is
        // printed and the items found so far are returned.
        ArrayList<EYLFModel> selectedItems = new ArrayList<>();
        try {
            for (int i = 0; i < arrEYLFList.size(); i++) {
                EYLFModel selectedModel = arrEYLFList.get(i);
                if (selectedModel.isSelected()) {
                    selectedItems.add(selectedModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedItems;
    }

    /**
     * Build the selected items with their selected outcomes and elements as JSON
     *
     * @return selected values under "eylf"
     */
    public JSONObject getSelectedValues() throws JSONException {
        // Output shape is
        // {"eylf":[{"id","name","outcomes":[{"id","name","elements":[{"id","name"}]}]}]}, holding
        // only selected items, outcomes and elements.
        ArrayList<EYLFModel> selectedModels = getSelectedItems();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // With nothing selected, the returned object has no "eylf" key at all rather than an empty
        // array.
        if (!selectedModels.isEmpty()) {
            for (EYLFModel eylfModel : selectedModels) {
                JSONObject jsonObjectEylf = new JSONObject();

                // A selected item with null or empty outcomes is left out of the array entirely.
                if (eylfModel.getOutcomes() != null && !eylfModel.getOutcomes().isEmpty()) {

                    JSONArray jsonArrayOutcomes = new JSONArray();

                    for (EYLFModel eylfModelOutcome : eylfModel.getOutcomes()) {
                        if (eylfModelOutcome.isSelected()) {
                            JSONObject jsonObjectOutcome = new JSONObject();
                            jsonObjectOutcome.put("id", eylfModelOutcome.getId());
                            jsonObjectOutcome.put("name", eylfModelOutcome.getName());

                            // An outcome with no elements gets no "elements" key, while one whose
                            // elements are all unticked gets an empty array.
                            if (eylfModelOutcome.getElements() != null && !eylfModelOutcome.getElements().isEmpty()) {
                                JSONArray jsonArrayElements = new JSONArray();

                                for (EYLFModel eylfModelOutcomeElement : eylfModelOutcome.getElements()) {
                                    if (eylfModelOutcomeElement.isSelected()) {
                                        JSONObject jsonObjectElement = new JSONObject();
                                        jsonObjectElement.put("id", eylfModelOutcomeElement.getId());
                                        jsonObjectElement.put("name", eylfModelOutcomeElement.getName());

                                        jsonArrayElements.put(jsonObjectElement);
                                    }
                                }
                                jsonObjectOutcome.put("elements", jsonArrayElements);
                            }

                            jsonArrayOutcomes.put(jsonObjectOutcome);
                        }
                    }

                    // Example: selected item 3 whose outcome 5 is chosen, with elements 8 and 9 of
                    // which only 9 is ticked, gives
                    // {"id":3,"name":...,"outcomes":[{"id":5,"name":...,"elements":[{"id":9,"name":...}]}]}.
                    // An item whose outcomes are all unselected still appears, with an empty
                    // outcomes array.
                    jsonObjectEylf.put("id", eylfModel.getId());
                    jsonObjectEylf.put("name", eylfModel.getName());
                    jsonObjectEylf.put("outcomes", jsonArrayOutcomes);
                    jsonArray.put(jsonObjectEylf);
                }
            }

            jsonObject.put("eylf", jsonArray);
        }
        return jsonObject;
    }

}
