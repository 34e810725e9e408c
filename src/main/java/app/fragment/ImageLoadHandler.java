/*
 * Hides the owning SwipePicFragment's progress bar once Glide finishes an image request, whether
 * it succeeds or fails.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadHandler implements RequestListener<Drawable> {
    public ImageLoadHandler(SwipePicFragment swipePicFragment) {
        this.fragment = swipePicFragment;
    }

    public final SwipePicFragment fragment;

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The progress bar is only assigned in the fragment's onViewCreated, so it is checked for
        // null before use.
        if (this.fragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
        // Returning false lets Glide go on to deliver the drawable to its target, so the PhotoView
        // still shows the image.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException failure, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (this.fragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
        // Returning false leaves the failure to Glide's normal handling of the target.
        return false;
    }
}
