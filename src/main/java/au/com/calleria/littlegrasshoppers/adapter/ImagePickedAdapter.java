/*
 * Shows attachments chosen by the user as thumbnails in rows of the row_image_picked layout.
 * setData replaces the adapter's own list and refreshes the view. onBindViewHolder branches on the
 * attachment's type prefix: images and videos load their path through Glide, and other files show
 * a file name with a fixed document icon. Only the delete control is wired for clicks, and it
 * hands the position and item to the listener.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.MediaModel;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ImagePickedAdapter extends RecyclerView.Adapter<ImagePickedAdapter.ImageViewHolder> {
    /**
     * The adapter owns this list. It starts empty and changes only through setData, so the
     * caller's list is never held directly.
     */
    private final List<MediaModel> arrImages;
    private final LayoutInflater inflater;
    private OnRecyclerItemClickListener onAdapterClickListener;
    private Context context;

    public ImagePickedAdapter(Context context,
                              OnRecyclerItemClickListener onAdapterClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        arrImages = new ArrayList<>();
        this.onAdapterClickListener = onAdapterClickListener;
    }

    @Override
    public int getItemCount() {
        return arrImages.size();
    }

    /**
     * Clears and refills the internal list, so passing null empties the adapter. It then redraws
     * every row.
     */
    public void setData(List<MediaModel> arrImages) {
        this.arrImages.clear();
        if (arrImages != null)
            this.arrImages.addAll(arrImages);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        MediaModel attachmentModel = arrImages.get(position);

        // When the type is null, nothing is bound, and the recycled row keeps its previous
        // thumbnail and labels.
        if (attachmentModel.getAttachments_type() != null) {
            // Types are matched by prefix, so "image/png" and "image/jpeg" both take this branch.
            // The placeholder drawable covers both loading and failure.
            if (attachmentModel.getAttachments_type().startsWith("image")) {
                holder.tvFileName.setVisibility(View.GONE);
                holder.ivPlayIcon.setVisibility(View.GONE);
                RequestBuilder load = Glide.with(context).load(attachmentModel.getAttachments_path());
                RequestOptions options = new RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder);
                load.apply(options);
                load.into(holder.ivThumbnail);
            } else if (attachmentModel.getAttachments_type().startsWith("video")) {
                holder.tvFileName.setVisibility(View.GONE);
                holder.ivPlayIcon.setVisibility(View.VISIBLE);
                RequestBuilder load = Glide.with(context).load(attachmentModel.getAttachments_path());
                RequestOptions options = new RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop();
                load.apply(options);
                load.into(holder.ivThumbnail);
            } else {
                holder.tvFileName.setVisibility(View.VISIBLE);
                holder.ivPlayIcon.setVisibility(View.GONE);
                try {
                    // This keeps the text after the last slash, so "/docs/report.pdf" shows
                    // "report.pdf". A path with no slash gives lastIndexOf -1, which becomes index
                    // 0, so the whole path is shown.
                    holder.tvFileName.setText(attachmentModel.getAttachments_path().substring(attachmentModel.getAttachments_path().lastIndexOf("/") + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tvFileName.setText(context.getResources().getString(R.string.lbl_document));
                }
                // The icon is a local drawable, so placeholder, error and result are all the same
                // image.
                RequestManager requestManager = Glide.with(context);
                RequestBuilder drawable = requestManager.load(R.drawable.icon_file_pdf);
                drawable.apply(new RequestOptions().placeholder(R.drawable.icon_file_pdf).error(R.drawable.icon_file_pdf));
                drawable.into(holder.ivThumbnail);
            }
        }

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.row_image_picked, parent, false));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivThumbnail;
        private TextView tvFileName;
        private TextView ivDeleteImage;
        private ImageView ivPlayIcon;

        private ImageViewHolder(View itemView) {
            super(itemView);

            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            ivDeleteImage = itemView.findViewById(R.id.ivDeleteImage);
            ivPlayIcon = itemView.findViewById(R.id.ivPlayIcon);
            ivDeleteImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Only taps on ivDeleteImage reach the listener, and only while the holder still has a
            // valid adapter position.
            if (id == R.id.ivDeleteImage && getAdapterPosition() > -1) {
                onAdapterClickListener.onClick(v, getAdapterPosition(), arrImages.get(getAdapterPosition()));
            }
        }
    }


}
