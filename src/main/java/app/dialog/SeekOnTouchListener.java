package app.dialog;

import android.view.MotionEvent;
import android.view.View;

import d.f.a.a.K;

/**
 * Acts only on ACTION_DOWN (0).
 */
public final class SeekOnTouchListener implements View.OnTouchListener {
    public final K player;

    public SeekOnTouchListener(K player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != 0) {
            return false;
        }
        K target = this.player;
        target.w();
        // Any state other than 4 lets the touch pass through.
        if (target.c.t.g != 4) {
            return false;
        }
        // Playback has ended: restart from the current window
        target = this.player;
        target.w();
        target.a(target.c.i(), -9223372036854775807L);
        this.player.b(true);
        // The touch is consumed only when playback was restarted.
        return true;
    }
}
