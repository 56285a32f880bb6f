package app.dialog;

import android.content.DialogInterface;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final SimpleExoPlayer player;
    public final Runnable callback;

    public DismissListener(SimpleExoPlayer player, Runnable runnable) {
        this.player = player;
        this.callback = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // stop(true) of the older player: stop and drop the media, so the pooled player is clean.
        this.player.stop();
        this.player.clearMediaItems();
        PlayerHolder.INSTANCE.releasePlayer(this.player);
        this.callback.run();
    }
}
