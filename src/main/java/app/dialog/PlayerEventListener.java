/*
 * Listens to an ExoPlayer player on behalf of a dialog that shows playback with a single button.
 * Only the end-of-playback and error callbacks change anything. Every other override either has an
 * empty body or calls the Player.Listener default.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.Button;

import cut.video.downloader.R;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * When the player reports STATE_ENDED, the button text becomes "got it". Any player error closes the
 * dialog.
 */
public final class PlayerEventListener implements Player.Listener {
    public final Button button;
    public final Dialog dialog;

    public PlayerEventListener(Button button, Dialog dialog) {
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onPlayerStateChanged(boolean ready, int state) {
        // Only STATE_ENDED is handled and the ready flag is ignored, so pausing or buffering
        // leaves the button text as it was.
        if (state == Player.STATE_ENDED) {
            this.button.setText(R.string.got_it);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Closing the dialog is the only reaction to an error; no retry or message happens here.
        this.dialog.dismiss();
    }

    /**
     * The remaining callbacks add no behaviour of their own.
     */
    public void onSeekProcessed() {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Delegating to the interface default keeps the library's own handling of these events.
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        Player.Listener.super.onPlaybackParametersChanged(parameters);
    }

    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        Player.Listener.super.onLoadingChanged(loading);
    }

    @Override
    public void onRepeatModeChanged(int mode) {
        Player.Listener.super.onRepeatModeChanged(mode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(enabled);
    }
}
