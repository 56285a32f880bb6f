/*
 * Handles a tap on a social grid item by logging social_clicked with the item's name. If the item
 * has a link and the host fragment has a listener, it passes the link and name to showMessage.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import com.video.downloader.SData;

public class SocialItemClickListener implements View.OnClickListener {
    public final SocialAdapter adapter;
    public final SocialFragment.Holder holder;

    public SocialItemClickListener(SocialAdapter adapter, SocialFragment.Holder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so the item matches the holder's current binding.
        SData data = (SData) this.adapter.items.get(holder.getAdapterPosition());
        SocialRepository.logEvent("social_clicked", data.name);
        if (!TextUtils.isEmpty(data.link)) {
            PlayerCallback playerCallback = this.adapter.host.listener;
            if (playerCallback != null)
                playerCallback.showMessage(data.link, data.name);
        }
    }
}
