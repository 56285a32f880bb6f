/*
 * Lays out SData items in a staggered grid. The first item spans every column at firstItemWidth by
 * itemHeight, and every other item is a square with sides of half itemHeight. Each item shows its
 * foreground image loaded by Picasso, and an item with a background color also gets that color
 * plus the given padding. Taps go to a SocialItemClickListener created for each holder.
 */
package app.ui;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.video.downloader.SData;

import cut.video.downloader.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SocialAdapter extends RecyclerView.Adapter {
    public final int itemHeight;
    public final List items;
    public final int firstItemWidth;
    public final SocialFragment host;
    public final int padding;

    public SocialAdapter(SocialFragment host, List items, int itemHeight, int firstItemWidth, int padding) {
        this.host = host;
        this.items = items;
        this.itemHeight = itemHeight;
        this.firstItemWidth = firstItemWidth;
        this.padding = padding;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SocialFragment.Holder holder = host.new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_item, parent, false), false);
        holder.itemView.setOnClickListener(new SocialItemClickListener(this, holder));
        // New holders start as small squares; for example, an itemHeight of 400 gives 200 by 200,
        // and onBindViewHolder resizes the holder at position 0.
        holder.itemView.getLayoutParams().width = holder.itemView.getLayoutParams().height = itemHeight / 2;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Position 0 becomes the wide full-span item at firstItemWidth by itemHeight, taking a
            // whole row above the squares; for example, it is 400 high against 200 for the others.
            holder.itemView.getLayoutParams().width = firstItemWidth;
            holder.itemView.getLayoutParams().height = itemHeight;
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        } else {
            // A holder recycled from position 0 goes back to the small square of one span.
            holder.itemView.getLayoutParams().width = holder.itemView.getLayoutParams().height = itemHeight / 2;
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);
        }
        ImageView imageView = (ImageView) holder.itemView;
        SData item = (SData) this.items.get(position);
        if (!TextUtils.isEmpty(item.foreground))
            Picasso.get().load(Uri.parse(item.foreground)).into(imageView, null);
        if (!TextUtils.isEmpty(item.background)) {
            // Color.parseColor expects forms such as #RRGGBB and throws IllegalArgumentException
            // on a string it cannot parse.
            imageView.setBackgroundColor(Color.parseColor(item.background));
            imageView.setPadding(padding, padding, padding, padding);
            // Padded items return here; all other items reset the padding to 0, so a recycled
            // padded view does not keep its inset.
            return;
        }
        imageView.setPadding(0, 0, 0, 0);
    }
}
