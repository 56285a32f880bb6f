package app.dialog;

import android.app.Dialog;
import android.widget.Button;

import cut.video.downloader.R;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * When the player reports state 4, the button text becomes "got it". Any player error closes the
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
        if (state == 4) {
            this.button.setText(R.string.got_it);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        this.dialog.dismiss();
    }
}
