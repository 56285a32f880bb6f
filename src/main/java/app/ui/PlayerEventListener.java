package app.ui;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.Player;

import cut.video.downloader.R;

/**
 * Player callbacks; only the player state change is handled, the others keep Player.Listener's
 * empty defaults.
 */
public class PlayerEventListener implements Player.Listener {
    public final VideoPlayerPanel panel;

    public PlayerEventListener(VideoPlayerPanel videoPlayerActivity) {
        this.panel = videoPlayerActivity;
    }

    /**
     * The icon depends only on isPlayerPrepared, not on playWhenReady or state: pause when
     * prepared, play otherwise.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        VideoPlayerPanel.getPlayButton(panel).setImageDrawable(VideoPlayerPanel.isPlayerPrepared(panel)?
                ContextCompat.getDrawable(
                        VideoPlayerPanel.getPlayButton(panel).getContext(), R.drawable.exo_icon_pause
                ) : ContextCompat.getDrawable(
                        VideoPlayerPanel.getPlayButton(panel).getContext(),
                        R.drawable.exo_icon_play
                )
        );
    }
}
