package au.com.calleria.littlegrasshoppers.adapter;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.NotificationDetailModel;
import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import network.ApiClient;

import app.util.DateFormats;

/**
 * Lists notifications with the sender's photo, name, description and relative time. Status 0 rows
 * are shaded grey.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolderItem> {

    private List<NotificationDetailModel> arrNotifications;
    private Activity activity;
    private OnRecyclerItemClickListener onAdapterClickListener;

    public NotificationListAdapter(Activity activity, List<NotificationDetailModel> arrNotifications, OnRecyclerItemClickListener onAdapterClickListener) {
        this.activity = activity;
        this.arrNotifications = arrNotifications;
        this.onAdapterClickListener = onAdapterClickListener;
    }

    /**
     * Appends to the list passed to the constructor, so the caller's list grows too, and then
     * redraws every row.
     */
    public void addAll(List<NotificationDetailModel> notifications) {
        arrNotifications.addAll(notifications);
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list as well.
     */
    public void clear() {
        arrNotifications.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the row at that same position.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        NotificationDetailModel notificationDetailModel = arrNotifications.get(position);

        // photos not hosted on S3 are paths relative to the admin server
        String imagePathURL = "";
        // Any URL containing "amazonaws" is used as it is. Otherwise PUBLIC_URL is prefixed, e.g.
        // "photos/a.jpg" becomes PUBLIC_URL + "photos/a.jpg".
        if (notificationDetailModel.getSenderPhoto().contains("amazonaws")) {
            imagePathURL = notificationDetailModel.getSenderPhoto();
        } else {
            imagePathURL = ApiClient.PUBLIC_URL + notificationDetailModel.getSenderPhoto();
        }

        RequestBuilder imageRequest = Glide.with(activity).load(imagePathURL);
        // Glide's memory cache is skipped, so each bind loads the photo again. The placeholder
        // shows while loading and when loading fails.
        imageRequest.apply(new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .skipMemoryCache(true));
        imageRequest.into(holder.ivNotificationPhoto);

        // An empty name, description or time leaves that field's current text unchanged.
        if (!CommonUtils.isEmpty(notificationDetailModel.getSenderFullName())) {
            holder.tvNotificationTitle.setText(notificationDetailModel.getSenderFullName());
        }

        if (!CommonUtils.isEmpty(notificationDetailModel.getNotificationDescription())) {
            holder.tvNotificationDesc.setText(notificationDetailModel.getNotificationDescription());
        }

        if (!CommonUtils.isEmpty(notificationDetailModel.getNotificationCreatedAt())) {
            // If the date cannot be parsed, the stack trace is printed and the time text is left
            // unchanged.
            try {
                holder.tvNotificationTime.setText(DateFormats.getRelativeTime(notificationDetailModel.getNotificationCreatedAt()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only status 0 gets the grey background. A null status or any other value gets white.
        if (notificationDetailModel.getNotificationStatus() != null && notificationDetailModel.getNotificationStatus() == 0) {
            holder.llNotificationMain.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_gray));
        } else {
            holder.llNotificationMain.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return arrNotifications.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNotificationTitle, tvNotificationDesc, tvNotificationTime;
        LinearLayout llNotificationMain;
        CircleImageView ivNotificationPhoto;

        private ViewHolderItem(View itemView) {
            super(itemView);
            tvNotificationTitle = itemView.findViewById(R.id.tvNotificationTitle);
            tvNotificationDesc = itemView.findViewById(R.id.tvNotificationDesc);
            tvNotificationTime = itemView.findViewById(R.id.tvNotificationTime);
            llNotificationMain = itemView.findViewById(R.id.llNotificationMain);
            ivNotificationPhoto = itemView.findViewById(R.id.ivNotificationPhoto);
            llNotificationMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position -1 means the row is being removed, so the click is dropped.
            if (view.getId() == R.id.llNotificationMain && getAdapterPosition() > -1) {
                onAdapterClickListener.onClick(view, getAdapterPosition(), arrNotifications.get(getAdapterPosition()));
            }
        }
    }
}
