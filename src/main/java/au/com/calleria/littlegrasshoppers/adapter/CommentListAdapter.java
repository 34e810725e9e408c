/*
 * Binds comments into rows showing the sender's name, a circular sender photo, the comment text
 * and a formatted creation time. The photo path is resolved first. Values that start with "http",
 * or that contain "amazonaws", are loaded as given; any other non-empty path is prefixed with
 * ApiClient.PUBLIC_URL. Rows index arrComments directly, with no filtering.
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
import au.com.calleria.littlegrasshoppers.model.CommentModel;
import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import network.ApiClient;

import session.SessionManager;

import app.util.DateFormats;

public class CommentListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private OnRecyclerItemClickListener onAdapterClickListener;
    private List<CommentModel> arrComments;
    private SharedPreferences prefManager = null;

    public CommentListAdapter(final Activity activity, List<CommentModel> arrComments,
                              OnRecyclerItemClickListener onAdapterClickListener) {
        super();

        this.activity = activity;
        this.arrComments = arrComments;
        this.onAdapterClickListener = onAdapterClickListener;

        prefManager = SessionManager.getInstance(activity).prefs;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolderItem) holder, position);
    }

    public void onBindViewHolder(final ViewHolderItem holder, final int position) {

        CommentModel model = arrComments.get(position);

        // The name view is hidden when the sender name is empty and shown again otherwise, since
        // holders are recycled between rows.
        if (!CommonUtils.isEmpty(model.getSenderFullName())) {
            holder.tvCommentUser.setVisibility(View.VISIBLE);
            holder.tvCommentUser.setText(model.getSenderFullName());
        } else {
            holder.tvCommentUser.setVisibility(View.GONE);
        }

        String imagePath = model.getSenderPhoto();
        if (!CommonUtils.isEmpty(model.getSenderPhoto())) {
            if (!model.getSenderPhoto().startsWith("http")) {
                if (model.getSenderPhoto().contains("amazonaws")) {
                    imagePath = model.getSenderPhoto();
                } else {
                    imagePath = ApiClient.PUBLIC_URL + model.getSenderPhoto();
                }
            }
        }

        RequestBuilder request = Glide.with(activity).load(imagePath);
        // centerCrop fills the square first, then circleCrop masks it to a circle. dontAnimate
        // turns off the load transition, and image_placeholder covers both loading and failure.
        request.apply(new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .dontAnimate());
        request.into(holder.ivCommentUserPhoto);

        // An empty comment or creation time leaves that view's previous text in place.
        if (!CommonUtils.isEmpty(model.getComment())) {
            holder.tvCommentDesc.setText(model.getComment());
        }
        if (!CommonUtils.isEmpty(model.getCreatedAt())) {
            // The raw creation value is converted for display by DateFormats.toDisplayDate.
            holder.tvCommentDateTime.setText(DateFormats.toDisplayDate(model.getCreatedAt()));
        }


    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);

        return new ViewHolderItem(itemView);
    }

    @Override
    public int getItemCount() {
        return arrComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, while onCreateViewHolder still inflates the
        // same comment row.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvCommentUser, tvCommentDesc, tvCommentDateTime;
        private CircleImageView ivCommentUserPhoto;

        private ViewHolderItem(View view) {
            super(view);

            tvCommentUser = view.findViewById(R.id.tvCommentUser);
            tvCommentDesc = view.findViewById(R.id.tvCommentDesc);
            tvCommentDateTime = view.findViewById(R.id.tvCommentDateTime);
            ivCommentUserPhoto = view.findViewById(R.id.ivCommentUserPhoto);

            ivCommentUserPhoto.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }


}
