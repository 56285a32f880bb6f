/*
 * Shows trending SuggestionItems as fixed-width cards with a thumbnail and a title, and opens an
 * item through TrendingItemClickListener on tap. The thumbnail is the item's imageUrl, or a URL
 * built by DailyPicCache from the item's text when imageUrl is empty.
 */
package app.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cut.video.downloader.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter {
    public final int itemWidth;
    public final List items;
    public final SocialFragment host;

    public TrendingAdapter(SocialFragment host, List items, int itemWidth) {
        this.host = host;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SocialFragment.Holder holder = host.new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trending_item, parent, false), true);
        holder.itemView.setOnClickListener(new TrendingItemClickListener(this, holder));
        // Only the width is set here; the height comes from the trending_item layout.
        holder.itemView.getLayoutParams().width = itemWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        SocialFragment.Holder viewHolder = (SocialFragment.Holder) holder;
        SuggestionItem item = (SuggestionItem) this.items.get(index);

        String url;
        if(TextUtils.isEmpty(item.imageUrl)){
            url = DailyPicCache.buildPicUrl(item.text);
        }
        else {
            url = item.imageUrl;
        }
        RequestCreator request = Picasso.get().load(Uri.parse(url));
        // The highlight color is shown until the image arrives.
        request.placeholder(R.color.background_highlight);
        // resize with onlyScaleDown caps the decoded image at 1000 by 1000 without enlarging
        // smaller ones; with centerInside, a 3000 by 2000 image becomes 1000 by 667.
        request.resize(1000, 1000);
        request.onlyScaleDown();
        // centerInside must not follow centerCrop: if centerCrop is already set, the bind throws
        // IllegalStateException instead of loading.
        request.centerInside();
        request.into(viewHolder.thumb, null);
        viewHolder.title.setText(item.text);
    }
}
