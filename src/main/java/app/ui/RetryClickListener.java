/*
 * Retries a row's failed playback by clearing the error text and, when the video view has a
 * player, setting that player to play when ready.
 */
package app.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final MediaAdapter.ViewHolder holder;

    public RetryClickListener(MediaAdapter adapter, MediaAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.video.setCustomErrorMessage(null);
        if (holder.video.getPlayer() == null)
            return;
        holder.video.getPlayer().setPlayWhenReady(true);
    }
}
