package app.fragment;

import android.media.MediaPlayer;
import android.view.View;

import common.ActionClickListener;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public VideoPreparedListener(ActionClickListener actionClickListener) {
        this.fragment = actionClickListener;
    }

    public final ActionClickListener fragment;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ((SwipePicFragment) fragment.target).progressBar.setVisibility(View.GONE);
        ((SwipePicFragment) fragment.target).playIcon.setVisibility(View.GONE);
    }
}
