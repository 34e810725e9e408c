/*
 * Shows one media item on a page: the MediaModel comes from the fragment arguments, and its
 * attachment type decides which views are shown. The image is loaded with Glide, and
 * ImageLoadHandler hides the spinner when the load ends; the play icon is wired to an
 * ActionClickListener. Video playback is paused in onPause and stopped in onDestroy. The view
 * fields are public because ImageLoadHandler and VideoPreparedListener read them directly.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import au.com.calleria.littlegrasshoppers.model.MediaModel;

import com.github.chrisbanes.photoview.PhotoView;
import com.calleria.grasshoppers.R;

import base.BaseFragment;
import common.ActionClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import network.ApiClient;

public class SwipePicFragment extends BaseFragment {
    /**
     * The view fields stay null until onViewCreated assigns them.
     */
    public TextView playIcon;
    public ProgressBar progressBar;

    public PhotoView photoView;

    public VideoView videoView;
    public MediaModel media;

    public SwipePicFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_swipepic, container, false);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The video view is null if the view was never created, hence the check.
        if (videoView != null)
            videoView.stopPlayback();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoView = view.findViewById(R.id.imageView);
        playIcon = view.findViewById(R.id.ivPlay);
        videoView = view.findViewById(R.id.player);
        progressBar = view.findViewById(R.id.swipepicProgressBar);

        // getArguments() must not be null here, and a missing media item returns early, leaving
        // the layout's default visibility.
        media = getArguments().getParcelable("section_number");

        if (media == null)
            return;
        // For a video, all four views are shown and the photo loads from the same path; the
        // spinner stays up until ImageLoadHandler or VideoPreparedListener hides it.
        if (media.getAttachments_type().startsWith("video")) {
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
        } else {
            // For anything else, running playback is paused and the video and play icon are
            // hidden, leaving the photo and spinner.
            if (videoView.isPlaying())
                videoView.pause();
            photoView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);

            videoView.setVisibility(View.GONE);

        }
        String path;
        // Paths containing amazonaws are used as they are; any other path is treated as relative,
        // e.g. /uploads/a.jpg becomes ApiClient.PUBLIC_URL followed by /uploads/a.jpg.
        if (media.getAttachments_path().contains("amazonaws")) {
            path = media.getAttachments_path();
        } else {
            path = ApiClient.PUBLIC_URL + media.getAttachments_path();
        }
        // Glide.with(this) ties the request to this fragment's lifecycle, so Glide cancels it when
        // the fragment is destroyed.
        RequestBuilder request = Glide.with(this).load(path);
        ImageLoadHandler handler = new ImageLoadHandler(this);
        // replaces any earlier listeners with the handler
        request = request.listener(handler);
        request.into(photoView);

        // The listener holds this fragment as its target, which VideoPreparedListener later casts
        // back to SwipePicFragment.
        playIcon.setOnClickListener(new ActionClickListener(this, 3));
    }


    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
