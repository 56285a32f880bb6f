package app.ui;

import com.google.android.exoplayer2.Player;

public class PlayerListener implements Player.Listener{
    public final TrimPanel player;

    public PlayerListener(TrimPanel player) {
        this.player = player;
    }
    /**
     * The duration is refreshed first. The timeline, tutorial button and progress updater are only
     * touched in the ready state.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (TrimPanel.getTimeline(player).end <= 0 || TrimPanel.getTotalDuration(player) <= 0) {
            // Stored scaled by 1000, e.g. 5000 becomes 5000000; an unknown value is stored as -1.
            final long duration = TrimPanel.getPlayer(player).getDuration();
            // -9223372036854775807 marks an unknown duration
            TrimPanel.setTotalDuration(player, duration == -9223372036854775807L ? -1 : TrimPanel.getPlayer(player).getDuration() * 1000);
            TrimPanel.resetTimeline(player);
        }
        // 3 is the ready state
        if (playbackState == 3) {
            ((EditorModeUiListener) TrimPanel.getModeUiListener(player)).updateTutorialButton();
            TrimPanel.refreshTimeline(player);
            // When paused, the updater's flag is cleared and the trim view redrawn once.
            if (playWhenReady) {
                TrimPanel.getProgressUpdater(player).start();
            } else {
                TrimPanel.getProgressUpdater(player).running = false;
                TrimPanel.getTrimView(player).refresh();
            }
        }
    }
}
