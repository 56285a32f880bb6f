package app.ui;

import android.view.View;

import com.video.downloader.LinkActivity;

public class TrendingItemClickListener implements View.OnClickListener {
    public final TrendingAdapter adapter;
    public final SocialFragment.Holder holder;

    public TrendingItemClickListener(TrendingAdapter adapter, SocialFragment.Holder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The item is looked up at click time through getAdapterPosition(), not bound when the holder is
        // created.
        SuggestionItem item = (SuggestionItem) adapter.items.get(holder.getAdapterPosition());
        // With no listener the click is ignored. A present listener must be a LinkActivity for the
        // cast.
        PlayerCallback playerCallback = this.adapter.host.listener;
        if (playerCallback != null)
            ((LinkActivity) playerCallback).onItemClick(item);
    }
}
