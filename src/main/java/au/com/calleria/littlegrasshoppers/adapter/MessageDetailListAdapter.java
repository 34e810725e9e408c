/*
 * Shows the messages of a conversation as rows of the row_messages_detail layout. For each
 * message, onBindViewHolder decides from the stored user_type whether to show the sender's name.
 * It resolves the sender photo into a full URL and loads it as a circular avatar through Glide. It
 * then fills in the message text and a relative timestamp. The preferences come from
 * SessionManager when the adapter is constructed and are read on every bind.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.MessageDetailModel;
import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import network.ApiClient;

import session.SessionManager;

import app.util.DateFormats;

public class MessageDetailListAdapter extends RecyclerView.Adapter<MessageDetailListAdapter.ViewHolderItem> {
    private OnRecyclerItemClickListener onAdapterClickListener;
    private Activity activity;
    private List<MessageDetailModel> arrMessages;
    /**
     * Taken from the SessionManager instance in the constructor, so it must not be used before
     * construction.
     */
    private SharedPreferences prefManager = null;

    public MessageDetailListAdapter(Activity activity, List<MessageDetailModel> arrMessages,
                                    OnRecyclerItemClickListener onAdapterClickListener) {
        this.activity = activity;
        this.arrMessages = arrMessages;
        this.onAdapterClickListener = onAdapterClickListener;
        prefManager = SessionManager.getInstance(activity).prefs;
    }


    @Override
    public int getItemCount() {
        return arrMessages.size();
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, final int position) {

        MessageDetailModel messageModel = arrMessages.get(position);

        // The name is shown only when user_type is 1 and the sender name is non-empty. A missing
        // key reads as 2, which hides the name.
        if (prefManager.getInt("user_type", 2) == 1 && !CommonUtils.isEmpty(messageModel.getSenderFullName())) {
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.tvUserName.setText(messageModel.getSenderFullName());
        } else
            holder.tvUserName.setVisibility(View.GONE);

        // Values that are empty or already start with "http" go to Glide unchanged.
        String url = messageModel.getSenderPhoto();
        if (!CommonUtils.isEmpty(messageModel.getSenderPhoto()) && !messageModel.getSenderPhoto().startsWith("http")) {
            // A relative value containing "amazonaws" is kept as it is. Any other relative value
            // is prefixed, so "uploads/a.jpg" becomes ApiClient.PUBLIC_URL + "uploads/a.jpg".
            if (messageModel.getSenderPhoto().contains("amazonaws"))
                url = messageModel.getSenderPhoto();
            else url = ApiClient.PUBLIC_URL + messageModel.getSenderPhoto();
        }
        RequestBuilder load = Glide.with(activity).load(url);
        // The avatar is cropped to a circle. dontAnimate makes it appear without Glide's
        // transition, and the placeholder is used while loading and on error.
        RequestOptions options = new RequestOptions().centerCrop().circleCrop().error(R.drawable.image_placeholder).placeholder(R.drawable.image_placeholder).dontAnimate();
        load.apply(options);
        load.into(holder.ivMessageUserAvatar);

        // An empty description leaves the row's previous message text in place.
        if (!CommonUtils.isEmpty(messageModel.getMessageDiscription())) {
            holder.tvMessageText.setText(messageModel.getMessageDiscription());
        }
        if (!CommonUtils.isEmpty(messageModel.getMessageCreatedAt())) {
            try {
                // DateFormats.getRelativeTime turns the creation timestamp into a relative label.
                // Any exception from it is printed, and tvMessageTime keeps its old text.
                holder.tvMessageTime.setText(DateFormats.getRelativeTime(messageModel.getMessageCreatedAt()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_messages_detail, parent, false);
        return new ViewHolderItem(itemView);
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvUserName;
        private TextView tvMessageText;
        private TextView tvMessageTime;
        private CircleImageView ivMessageUserAvatar;

        private ViewHolderItem(View v) {
            super(v);

            tvUserName = v.findViewById(R.id.tvUserName);
            tvMessageText = v.findViewById(R.id.tvMessageText);
            tvMessageTime = v.findViewById(R.id.tvMessageTime);
            ivMessageUserAvatar = v.findViewById(R.id.ivMessageUserAvatar);
            ivMessageUserAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }


    }


    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position.
        return position;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
