/*
 * Feeds a ViewPager with one page per media attachment, picking the page's look from the
 * attachment's MIME type prefix: images and videos load a picture through Glide, and PDFs show a
 * fixed icon with a label. Tapping a PDF page downloads it through DownloadManager once
 * write-storage permission is held, and asks for that permission otherwise. Tapping any other page
 * opens FullScreenSwipePicActivity with the whole list and the tapped index. Paths containing
 * "amazonaws" are used as they are, and all other paths get ApiClient.PUBLIC_URL put in front.
 * destroyItem detaches the page and empties Glide's memory cache.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import au.com.calleria.littlegrasshoppers.activity.FullScreenSwipePicActivity;
import au.com.calleria.littlegrasshoppers.model.MediaModel;

import com.bumptech.glide.request.RequestOptions;

import com.calleria.grasshoppers.R;

import network.ApiClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pub.devrel.easypermissions.EasyPermissions;

public class StoriesImagePagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Activity activity;
    private Fragment mFragment;
    /**
     * Backs every page and is also passed whole to the full-screen screen, so its order decides
     * which item that screen opens on.
     */
    private ArrayList<MediaModel> arrImages;

    /**
     * mFragment may be null, in which case permission requests go through the activity instead.
     */
    public StoriesImagePagerAdapter(Activity activity, ArrayList<MediaModel> arrImages, Fragment mFragment) {
        this.activity = activity;
        this.mFragment = mFragment;
        this.arrImages = arrImages;
    }

    @Override
    public int getCount() {
        // A null list is caught here and reported as zero pages, so the pager shows nothing rather
        // than crashing.
        try {
            return arrImages.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View imageLayout = layoutInflater.inflate(R.layout.row_stories_images_pager, container, false);

        final ImageView imageView = imageLayout.findViewById(R.id.ivSliderImage);
        final ImageView ivVideo = imageLayout.findViewById(R.id.ivVideo);
        final TextView lblFileName = imageLayout.findViewById(R.id.lblFileName);

        // Prefix checks let every subtype, such as "image/png" or "image/jpeg", take the same
        // branch; a type matching none of the three leaves the layout's defaults untouched.
        if (arrImages.get(position).getAttachments_type().startsWith("image")) {

            ivVideo.setVisibility(View.GONE);
            lblFileName.setVisibility(View.GONE);

            String imageUrl = "";
            // For example, a relative path "uploads/a.jpg" becomes PUBLIC_URL followed by
            // "uploads/a.jpg", while a full S3 link is loaded unchanged.
            if (arrImages.get(position).getAttachments_path().contains("amazonaws"))
                imageUrl = arrImages.get(position).getAttachments_path();
            else
                imageUrl = ApiClient.PUBLIC_URL + arrImages.get(position).getAttachments_path();
            RequestBuilder request = Glide.with(activity).load(imageUrl);
            RequestOptions options = new RequestOptions();
            request.apply(options.centerCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().dontTransform());
            request.into(imageView);


        } else if (arrImages.get(position).getAttachments_type().startsWith("video")) {

            // Video pages load a picture from the same path as images and add the ivVideo overlay
            // to mark them as playable.
            ivVideo.setVisibility(View.VISIBLE);
            lblFileName.setVisibility(View.GONE);


            String imageUrl = "";
            if (arrImages.get(position).getAttachments_path().contains("amazonaws"))
                imageUrl = arrImages.get(position).getAttachments_path();
            else
                imageUrl = ApiClient.PUBLIC_URL + arrImages.get(position).getAttachments_path();
            RequestBuilder request = Glide.with(activity).load(imageUrl);
            RequestOptions options = new RequestOptions();
            request.apply(options.centerCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().dontTransform());
            request.into(imageView);

        } else if (arrImages.get(position).getAttachments_type().startsWith("application/pdf")) {

            ivVideo.setVisibility(View.GONE);
            // lblFileName stays visible here and shows the thumb field as its text; CENTER keeps
            // the icon at its natural size instead of stretching it.
            imageView.setImageDrawable(activity.getDrawable(R.drawable.ic_pdf_thumbail));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            lblFileName.setText(arrImages.get(position).getAttachments_thumb());

        }
        container.addView(imageLayout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per page, so each listener acts on its own item even after
                // later pages are built.
                if (arrImages.get(position).getAttachments_type().startsWith("application/pdf")) {
                    // A null or empty path gives nothing to fetch, so the tap is ignored.
                    if (arrImages.get(position).getAttachments_path() != null && !arrImages.get(position).getAttachments_path().equals("")) {
                        if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            downloadPdf(position);
                        } else {
                            if(mFragment!=null) {
                                String rationale = activity.getString(R.string.alert_doc_picker);
                                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                // Code 123 routes the result to the fragment's permission
                                // callback. This handler only asks for permission, so the file is
                                // downloaded only by a later tap made once permission is held.
                                EasyPermissions.requestPermissions(mFragment, rationale, 123, perms);
                            }else if(activity!=null){
                                EasyPermissions.requestPermissions(activity, activity.getString(R.string.alert_doc_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }
                } else {

                    Intent intent = new Intent(activity, FullScreenSwipePicActivity.class);
                    // Passing the list as parcelable extras needs MediaModel to be Parcelable; the
                    // false flag hides the download option on that screen.
                    intent.putParcelableArrayListExtra("extra_image_url", arrImages);
                    intent.putExtra("extra_image_position", position);
                    intent.putExtra("extra_show_download", false);
                    activity.startActivity(intent);

                }
            }
        });

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // clearMemory drops every bitmap Glide holds in memory, not just this page's, so
        // neighbouring pages reload from the disk cache kept by DiskCacheStrategy.ALL.
        try {

            // Release the images the loader keeps in memory
            Glide.get(activity).clearMemory();

        } catch (Exception e) {
            e.printStackTrace();
        }

        container.removeView(view);
        System.gc();
    }


    /**
     * Builds the URL with the same amazonaws rule as the pages. enqueue returns at once while the
     * system fetches the file in the background and reports the finished download in its
     * notification.
     */
    private void downloadPdf(int position) {
        DownloadManager downloadmanager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);

        String imageUrl = "";
        if (arrImages.get(position).getAttachments_path().contains("amazonaws"))
            imageUrl = arrImages.get(position).getAttachments_path();
        else
            imageUrl = ApiClient.PUBLIC_URL + arrImages.get(position).getAttachments_path();

        Uri uri = Uri.parse(imageUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(activity.getResources().getString(R.string.download_document));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadmanager.enqueue(request);
        Toast.makeText(activity, activity.getResources().getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
    }
}
