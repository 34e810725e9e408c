/*
 * Handles a click by acting on the target only when variant is 3, treating it as a
 * SwipePicFragment: it shows the fragment's progress bar, points the VideoView at the media
 * attachment's path and starts playback with a VideoPreparedListener attached.
 */
package common;

import android.net.Uri;
import android.view.View;

import app.fragment.SwipePicFragment;
import app.fragment.VideoPreparedListener;
import network.ApiClient;

/**
 * The play button of a full-screen video: plays the attachment in the page's VideoView.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int variant;

    public ActionClickListener(Object target, int variant) {
        this.target = target;
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        if (variant == 3) {
            SwipePicFragment fragment = (SwipePicFragment) target;
            String path = fragment.media.getAttachments_path();
            fragment.progressBar.setVisibility(View.VISIBLE);
            // A path containing "amazonaws" is used as a full URL as it stands; any other path is
            // treated as relative and prefixed with ApiClient.PUBLIC_URL.
            fragment.videoView.setVideoURI(Uri.parse(path.contains("amazonaws") ? path : ApiClient.PUBLIC_URL + path));
            fragment.videoView.setOnPreparedListener(new VideoPreparedListener(this));
            fragment.videoView.start();
        }
    }
}
