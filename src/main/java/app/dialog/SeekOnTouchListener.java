package app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Acts only on ACTION_DOWN.
 */
public final class SeekOnTouchListener implements View.OnTouchListener {
    public final SimpleExoPlayer player;

    public SeekOnTouchListener(SimpleExoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Any state other than STATE_ENDED lets the touch pass through.
        if (this.player.getPlaybackState() != Player.STATE_ENDED) {
            return false;
        }
        // Playback has ended: restart from the current window
        this.player.seekToDefaultPosition();
        this.player.setPlayWhenReady(true);
        // The touch is consumed only when playback was restarted.
        return true;
    }
}
