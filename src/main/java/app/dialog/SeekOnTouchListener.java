package app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Acts only on ACTION_DOWN (0).
 */
public final class SeekOnTouchListener implements View.OnTouchListener {
    public final SimpleExoPlayer player;

    public SeekOnTouchListener(SimpleExoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != 0) {
            return false;
        }
        SimpleExoPlayer target = this.player;
        // Any state other than 4 lets the touch pass through.
        if (target.getPlaybackState() != Player.STATE_ENDED) {
            return false;
        }
        // Playback has ended: restart from the current window
        target = this.player;
        target.seekToDefaultPosition();
        this.player.setPlayWhenReady(true);
        // The touch is consumed only when playback was restarted.
        return true;
    }
}
