/*
 * Player callbacks for one MediaAdapter row. An error shows a generic message and, if the host
 * fragment is added, asks it to move on from this row. Any state past idle clears that message. A
 * size change sets the row's VideoLink quality label, the adapter's shared itemAspectRatio and the
 * row's "WIDTHxHEIGHT" text.
 */
package app.ui;

import com.video.common.VideoView;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import app.dialog.VideoLink;

import java.util.Locale;

public class VideoListener implements VideoView.BaseVideoListener {
    public final MediaAdapter mediaAdapter;
    public final MediaAdapter.ViewHolder holder;

    public VideoListener(MediaAdapter mediaAdapter, MediaAdapter.ViewHolder holder) {
        this.mediaAdapter = mediaAdapter;
        this.holder = holder;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        holder.video.setCustomErrorMessage(SelfApplication.instance.getString(R.string.error_text_unknown));
        if (mediaAdapter.host.isAdded()) {
            mediaAdapter.host.scrollToNextIfIdle(holder.getAdapterPosition());
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Any playback state past idle clears an earlier error message.
        if (playbackState > Player.STATE_IDLE) {
            holder.video.setCustomErrorMessage(null);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // A negative position means the holder is no longer bound to a row, so there is no item to
        // update.
        if (holder.getAdapterPosition() < 0) {
            return;
        }
        VideoLink link = mediaAdapter.items.get(holder.getAdapterPosition());
        // Height is bucketed: 720 gives "720p" and 1000 gives "1080p". Heights above 2160 leave
        // the existing quality as it was.
        if (height <= 240) {
            link.quality = "240p";
        } else if (height <= 360) {
            link.quality = "360p";
        } else if (height <= 480) {
            link.quality = "480p";
        } else if (height <= 720) {
            link.quality = "720p";
        } else if (height <= 1080) {
            link.quality = "1080p";
        } else if (height <= 2160) {
            link.quality = "4K";
        }
        // The field is shared by the adapter, so the most recent size change from any row wins.
        mediaAdapter.itemAspectRatio = (float) width / height;
        holder.text.setText(String.format(Locale.US, "%dx%d", width, height));
    }
}
