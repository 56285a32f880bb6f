/*
 * Shows a list of VideoLink URLs in RecyclerView rows that each hold both an image view and a
 * video view, and chooses for each URL which of the two is visible. Image URLs are loaded with
 * Picasso, and any other URL is played in the VideoView, with autoPlayFirst starting only row 0.
 * Each created row gets a VideoListener and a RetryClickListener on its error message, and a
 * positive itemAspectRatio is applied to every bound row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.video.common.VideoView;

import cut.video.downloader.R;

import app.dialog.VideoLink;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;


public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * When true, only the item at index 0 starts playing as it is bound.
     */
    public boolean autoPlayFirst;
    public List<VideoLink> items = new ArrayList();
    public final LinkFetchFragment host;
    /**
     * A value of zero or less leaves the content frame's aspect ratio unchanged.
     */
    public float itemAspectRatio;

    /**
     * Looks up the row's views once per holder, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public AspectRatioFrameLayout contentFrame;
        public View errorMessage;
        public ImageView image;
        public TextView text;
        public VideoView video;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.text = itemView.findViewById(R.id.text);
            this.video = itemView.findViewById(R.id.video);
            this.errorMessage = itemView.findViewById(R.id.exo_error_message);
            this.contentFrame = itemView.findViewById(R.id.exo_content_frame);
        }
    }

    public MediaAdapter(LinkFetchFragment host) {
        this.host = host;
    }

    /**
     * true shows the image and hides the video, and false does the reverse.
     */
    public final void showImage(ViewHolder holder, boolean isImage) {
        holder.image.setVisibility(isImage ? View.VISIBLE : View.GONE);
        holder.video.setVisibility(isImage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String mediaUrl = this.items.get(index).url;
        if (this.itemAspectRatio > 0.0f)
            viewHolder.contentFrame.setAspectRatio(this.itemAspectRatio);
        if (mediaUrl.contains(".jpg") || mediaUrl.contains(".png") || mediaUrl.contains(".ico")) {
            Picasso.get().load(mediaUrl).into(viewHolder.image, null);
            showImage(viewHolder, true);
        } else {
            // Clears any error text left from an earlier item before the recycled row plays a new
            // URL.
            viewHolder.video.setCustomErrorMessage(null);
            showImage(viewHolder, false);
            viewHolder.video.startPlayback(mediaUrl, autoPlayFirst && index == 0);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_image_layout, parent, false));
        viewHolder.video.setPlayerListener(new VideoListener(this, viewHolder));
        viewHolder.errorMessage.setOnClickListener(new RetryClickListener(this, viewHolder));
        return viewHolder;
    }
}
