package app.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import imageerror.LoadFailure;
import imagerequest.ImageLoadListener;

public final class ImageLoadHandler implements ImageLoadListener {
    public ImageLoadHandler(SwipePicFragment swipePicFragment) {
        this.fragment = swipePicFragment;
    }

    public final SwipePicFragment fragment;

    @Override
    public final void onLoaded(Object resource) {
        final Drawable drawable = (Drawable) resource;
        if (this.fragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoadFailed(LoadFailure failure) {
    }
}
