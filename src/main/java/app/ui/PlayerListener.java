/*
 * Reacts to player state changes for a TrimPanel. While the panel's timeline end or total duration
 * is not positive, it reads the player's duration, stores it converted from milliseconds to
 * microseconds (or -1 when unknown) and resets the timeline. Once the player is ready, it
 * refreshes the controls and starts or stops the progress updater according to playWhenReady.
 */
package app.ui;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public class PlayerListener implements Player.Listener{
    public final TrimPanel panel;

    public PlayerListener(TrimPanel panel) {
        this.panel = panel;
    }
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (TrimPanel.getTimeLine(panel).end <= 0 || TrimPanel.getTotalDuration(panel) <= 0) {
            final long duration = TrimPanel.getPlayer(panel).getDuration();
            // C.TIME_UNSET marks an unknown duration
            TrimPanel.setTotalDuration(panel, duration == C.TIME_UNSET ? -1 : TrimPanel.getPlayer(panel).getDuration() * 1000);
            TrimPanel.resetTimeline(panel);
        }
        if (playbackState == Player.STATE_READY) {
            TrimPanel.getModeListener(panel).updateTutorialButton();
            TrimPanel.refreshControls(panel);
            if (playWhenReady) {
                TrimPanel.getProgressUpdater(panel).start();
            } else {
                // Clearing running halts the updater instead of starting it, and the indicator is
                // invalidated so it is redrawn.
                TrimPanel.getProgressUpdater(panel).running = false;
                TrimPanel.getIndicator(panel).invalidate();
            }
        }
    }
}
