/*
 * Once the video is prepared, hides the spinner and play icon of the SwipePicFragment held as the
 * click listener's target.
 */
package app.fragment;

import android.media.MediaPlayer;
import android.view.View;

import common.ActionClickListener;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public VideoPreparedListener(ActionClickListener playListener) {
        this.playListener = playListener;
    }

    public final ActionClickListener playListener;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ((SwipePicFragment) playListener.target).progressBar.setVisibility(View.GONE);
        ((SwipePicFragment) playListener.target).playIcon.setVisibility(View.GONE);
    }
}
