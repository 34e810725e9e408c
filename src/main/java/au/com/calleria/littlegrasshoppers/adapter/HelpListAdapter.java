/*
 * Shows a list of help entries as rows of the row_help layout and reports row taps.
 * onBindViewHolder writes each entry's title into its row. Each ViewHolderItem listens on its row
 * container and forwards the tapped view, the adapter position and the matching HelpDetailModel to
 * the OnRecyclerItemClickListener given at construction.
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
import au.com.calleria.littlegrasshoppers.model.HelpDetailModel;

import com.calleria.grasshoppers.R;

import java.util.List;

public class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.ViewHolderItem> {
    private OnRecyclerItemClickListener onAdapterClickListener;
    private Activity activity;
    private List<HelpDetailModel> arrHelp;

    public HelpListAdapter(Activity activity, List<HelpDetailModel> arrHelp,
                           OnRecyclerItemClickListener onAdapterClickListener) {
        this.activity = activity;
        // The caller's list is kept by reference, not copied.
        this.arrHelp = arrHelp;
        this.onAdapterClickListener = onAdapterClickListener;
    }


    @Override
    public int getItemCount() {
        return arrHelp.size();
    }

    @Override
    public void onBindViewHolder(ViewHolderItem helpholder, final int position) {

        HelpDetailModel helpDetailModel = arrHelp.get(position);

        // An empty title leaves tvHelpTitle with its previous text.
        if (!CommonUtils.isEmpty(helpDetailModel.getHelpTitle())) {
            helpholder.tvHelpTitle.setText(helpDetailModel.getHelpTitle());
        }
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_help, parent, false);
        return new ViewHolderItem(itemView);
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvHelpTitle;
        LinearLayout llHelpRow;

        private ViewHolderItem(View v) {
            super(v);
            tvHelpTitle = v.findViewById(R.id.tvHelpTitle);
            llHelpRow = v.findViewById(R.id.llHelpRow);
            llHelpRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // A position of -1 means the holder has no current item, so the tap is ignored rather
            // than indexing the list.
            if (id == R.id.llHelpRow && getAdapterPosition() > -1)
                onAdapterClickListener.onClick(v, getAdapterPosition(), arrHelp.get(getAdapterPosition()));
        }


    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets a distinct view type, so holders are only reused for the same
        // position.
        return position;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
