/*
 * Shows a read-only summary row for each EYLF item: its name and the names of the elements under
 * its first outcome, one per line. Binding only reads the models and never changes them.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.EYLFModel;

import com.calleria.grasshoppers.R;

import java.util.List;

public class EYLFViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<EYLFModel> arrEylf;
    private OnRecyclerItemClickListener onAdapterClickListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * One view type per position, so a holder is only reused for the row it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        private LinearLayout llElements;
        private TextView tvEYLF, tvOutcome, tvElements, lblOutcome;

        private ViewHolderItem(View v) {
            super(v);
            tvEYLF = v.findViewById(R.id.tvEYLF);
            tvOutcome = v.findViewById(R.id.tvOutcome);
            lblOutcome = v.findViewById(R.id.lblOutcome);
            llElements = v.findViewById(R.id.llElements);
            tvElements = v.findViewById(R.id.tvElements);
        }
    }

    /**
     * The list is kept by reference, so getItemCount and binding read it live.
     */
    public EYLFViewListAdapter(Activity activity, List<EYLFModel> list, OnRecyclerItemClickListener listener) {
        this.activity = activity;
        this.arrEylf = list;
        onAdapterClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return arrEylf.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_eylf_view, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final EYLFModel model = arrEylf.get(position);
        ViewHolderItem vhi = (ViewHolderItem) viewHolder;

        // With an empty name the text view keeps whatever text it already holds.
        if (!CommonUtils.isEmpty(model.getName()))
            vhi.tvEYLF.setText(model.getName());

        // Both branches hide the outcome label and text. The first branch, taken when the first
        // outcome exists and has elements, also fills tvOutcome with that outcome's name.
        if (model.getOutcomes() != null && !model.getOutcomes().isEmpty() && model.getOutcomes().get(0) != null && model.getOutcomes().get(0).getElements() != null && !model.getOutcomes().get(0).getElements().isEmpty()) {
            vhi.lblOutcome.setVisibility(View.GONE);
            vhi.tvOutcome.setVisibility(View.GONE);
            vhi.tvOutcome.setText(model.getOutcomes().get(0).getName());
        } else {
            vhi.lblOutcome.setVisibility(View.GONE);
            vhi.tvOutcome.setVisibility(View.GONE);
        }

        // Only the first outcome's elements are listed; any later outcomes are not shown.
        if (model.getOutcomes() != null && !model.getOutcomes().isEmpty() && model.getOutcomes().get(0).getElements() != null && !model.getOutcomes().get(0).getElements().isEmpty()) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                // Each name is followed by a line break, so elements "A" and "B" build "A\nB\n",
                // and the step below cuts it to "A\nB".
                for (EYLFModel eylfModel : model.getOutcomes().get(0).getElements()) {
                    stringBuilder.append(eylfModel.getName());
                    stringBuilder.append("\n");
                }

                // drop the trailing line break
                vhi.tvElements.setText(stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The element block is shown even if building the text threw and was only printed.
            vhi.llElements.setVisibility(View.VISIBLE);
        } else {
            vhi.llElements.setVisibility(View.GONE);
        }

    }
}
