/*
 * Binds conversations into rows with the sender's circular photo, sender name and message text,
 * and filters them by sender name. A photo value containing "amazonaws" is loaded as given; any
 * other is prefixed with ApiClient.PUBLIC_URL, with no check for "http". ValueFilter builds its
 * matches from the full arrConversations and swaps them into arrFilteredData. Binding, item count
 * and clicks all read arrFilteredData, so click positions refer to the filtered list.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.ConversationDetailModel;
import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;

public class ConversationListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<ConversationDetailModel> arrConversations;
    /**
     * Starts as the same list object as arrConversations and is replaced by publishResults.
     */
    private List<ConversationDetailModel> arrFilteredData;
    private ValueFilter valueFilter;
    private OnRecyclerItemClickListener onAdapterClickListener;


    public ConversationListAdapter(final Activity activity, List<ConversationDetailModel> arrConversations, OnRecyclerItemClickListener onAdapterClickListener) {
        super();
        this.activity = activity;
        this.arrConversations = arrConversations;
        this.arrFilteredData = arrConversations;
        this.onAdapterClickListener = onAdapterClickListener;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolderItem) holder, position);
    }

    public void onBindViewHolder(final ViewHolderItem holder, final int position) {

        // The position indexes the filtered list, not the full conversation list.
        ConversationDetailModel model = arrFilteredData.get(position);

        String imagePath;
        // The sender photo must be non-null, since contains() is called on it. Example:
        // "uploads/x.png" loads PUBLIC_URL + "uploads/x.png".
        if (model.getSenderPhoto().contains("amazonaws")) {
            imagePath = model.getSenderPhoto();
        } else {
            imagePath = ApiClient.PUBLIC_URL + model.getSenderPhoto();
        }
        RequestBuilder request = Glide.with(activity).load(imagePath);
        // Same circular crop and placeholder setup as the comment rows, with no load animation.
        request.apply(new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .dontAnimate());
        request.into(holder.ivConversationPhoto);

        // An empty name or message leaves that view's previous text in place.
        if (!CommonUtils.isEmpty(model.getSenderFullName())) {
            holder.tvConversationTitle.setText(model.getSenderFullName());
        }

        if (!CommonUtils.isEmpty(model.getSenderMessage())) {
            holder.tvConversationDesc.setText(model.getSenderMessage());
        }

    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation, parent, false);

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
        // Each position becomes its own view type; the same row layout is inflated for all of
        // them.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvConversationTitle, tvConversationDesc;
        CircleImageView ivConversationPhoto;
        LinearLayout llConversationData;

        private ViewHolderItem(View view) {
            super(view);

            tvConversationTitle = view.findViewById(R.id.tvConversationTitle);
            tvConversationDesc = view.findViewById(R.id.tvConversationDesc);

            llConversationData = view.findViewById(R.id.llConversationData);

            ivConversationPhoto = view.findViewById(R.id.ivConversationPhoto);

            llConversationData.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Clicks are forwarded only while the holder has a bound position; getAdapterPosition
            // returns -1 otherwise.
            if (v.getId() == R.id.llConversationData && getAdapterPosition() > -1) {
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

            // A null or empty query restores the full conversation list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ConversationDetailModel> filterList = new ArrayList<>();
                // Lowercased, whitespace-free query matched against the lowercased sender name
                // with its spaces removed. Example: query "b c" becomes "bc" and matches a sender
                // named "Ab Cd".
                String query = constraint.toString().toLowerCase().replaceAll("\\s+", "");
                for (int i = 0; i < arrConversations.size(); i++) {
                    ConversationDetailModel model = arrConversations.get(i);
                    if ((model.getSenderFullName().toLowerCase().replaceAll("\\s+", "")).contains(query) ||
                            (model.getSenderFullName().toLowerCase().contains(query))) {
                        filterList.add(arrConversations.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = arrConversations.size();
                // The full list object itself is returned, not a copy.
                results.values = arrConversations;
            }
            return results;

        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the filtered list replaces arrFilteredData and every row is
            // rebound.
            arrFilteredData = (ArrayList<ConversationDetailModel>) results.values;
            notifyDataSetChanged();

        }

    }

}
