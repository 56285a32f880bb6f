package app.dialog;

import android.content.DialogInterface;

import d.f.a.a.K;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final K player;
    public final Runnable callback;

    public DismissListener(K player, Runnable runnable) {
        this.player = player;
        this.callback = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.player.c(true);
        PlayerHolder.INSTANCE.releasePlayer(this.player);
        this.callback.run();
    }
}
