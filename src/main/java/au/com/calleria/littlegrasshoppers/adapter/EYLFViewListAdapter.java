package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.EYLFModel;

import com.calleria.grasshoppers.R;

import java.util.List;

public class EYLFViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<EYLFModel> arrNappyTime;
    private OnRecyclerItemClickListener onAdapterClickListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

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

    public EYLFViewListAdapter(Activity activity, List<EYLFModel> list, OnRecyclerItemClickListener listener) {
        this.activity = activity;
        this.arrNappyTime = list;
        onAdapterClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return arrNappyTime.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_eylf_view, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder m1_2, int position) {
        final EYLFModel sampleModel = arrNappyTime.get(position);
        ViewHolderItem vhi = (ViewHolderItem) m1_2;

        if (!CommonUtils.isEmpty(sampleModel.getName()))
            vhi.tvEYLF.setText(sampleModel.getName());

        if (sampleModel.getOutcomes() != null && !sampleModel.getOutcomes().isEmpty() && sampleModel.getOutcomes().get(0) != null && sampleModel.getOutcomes().get(0).getElements() != null && !sampleModel.getOutcomes().get(0).getElements().isEmpty()) {
            vhi.lblOutcome.setVisibility(View.GONE);
            vhi.tvOutcome.setVisibility(View.GONE);
            vhi.tvOutcome.setText(sampleModel.getOutcomes().get(0).getName());
        } else {
            vhi.lblOutcome.setVisibility(View.GONE);
            vhi.tvOutcome.setVisibility(View.GONE);
        }

        if (sampleModel.getOutcomes() != null && !sampleModel.getOutcomes().isEmpty() && sampleModel.getOutcomes().get(0).getElements() != null && !sampleModel.getOutcomes().get(0).getElements().isEmpty()) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                for (EYLFModel eylfModel : sampleModel.getOutcomes().get(0).getElements()) {
                    stringBuilder.append(eylfModel.getName());
                    stringBuilder.append("\n");
                }

                // drop the trailing line break
                vhi.tvElements.setText(stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            vhi.llElements.setVisibility(View.VISIBLE);
        } else {
            vhi.llElements.setVisibility(View.GONE);
        }

    }
}
