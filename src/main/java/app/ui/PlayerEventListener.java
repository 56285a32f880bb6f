/*
 * Player listener tied to one VideoPlayerPanel. Whenever the player's state changes, it swaps the
 * panel's play button icon between pause and play.
 */
package app.ui;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;

import cut.video.downloader.R;

/**
 * Player callbacks; all but onPlayerStateChanged pass straight to the defaults, and
 * onPlaybackParametersChanged does nothing.
 */
public class PlayerEventListener implements Player.Listener {
    /**
     * Panel whose play button and playing state are read on every state change.
     */
    public final VideoPlayerPanel panel;

    public PlayerEventListener(VideoPlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {

    }

    @Override
    public void onPlayerError(PlaybackException playbackError) {
        // Errors are not reflected on the button; the icon changes only in onPlayerStateChanged.
        Player.Listener.super.onPlayerError(playbackError);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    /**
     * The icon depends only on isPlayerPlaying, not on playWhenReady or state: pause when
     * playing, play otherwise.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The playing state is read when the callback fires, and both drawables are loaded with
        // the button's own context.
        VideoPlayerPanel.getPlayButton(panel).setImageDrawable(VideoPlayerPanel.isPlayerPlaying(panel)?
                ContextCompat.getDrawable(
                        VideoPlayerPanel.getPlayButton(panel).getContext(), R.drawable.exo_icon_pause
                ) : ContextCompat.getDrawable(
                        VideoPlayerPanel.getPlayButton(panel).getContext(),
                        R.drawable.exo_icon_play
                )
        );
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }
}
