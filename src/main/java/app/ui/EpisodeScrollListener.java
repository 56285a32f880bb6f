/*
 * Reacts when the horizontal result list stops scrolling with its first visible child exactly
 * centered. It records that item's position and, if the item shows a video, picks a URL for it and
 * points the fragment's TrimPanel at it. With the preview loader on, the URL is the smallest link
 * among all adapter items; otherwise it is the centered item's own link. A still-running thumb
 * preview for the same URL is reused. Otherwise the panel's params, timeline, duration and buttons
 * are reset and the panel is attached to the item's player. Items without a visible video hide the
 * trimmer.
 */
package app.ui;

import android.os.HandlerThread;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.common.VideoView;

import cut.video.downloader.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.dialog.VideoLink;

public class EpisodeScrollListener extends RecyclerView.OnScrollListener {
    // handles the item that comes to rest in the middle of the list

    public final LinkFetchFragment fragment;

    public EpisodeScrollListener(LinkFetchFragment owner) {
        fragment = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the idle state is handled, so frames during a drag or settle do nothing;
        // DelayedSelectTask passes the idle state to run this handling without any scroll.
        boolean isStopped = newState == RecyclerView.SCROLL_STATE_IDLE;
        if (isStopped) {
            View mostCentered = recyclerView.getChildAt(0);

            if (mostCentered != null) {

                // The match is exact to the pixel: a child with left 40 and width 1000 has center
                // 540, which matches a list 1080 wide; at left 41 nothing happens.
                final int halfWidth = mostCentered.getWidth() / 2;
                int itemCenter = mostCentered.getLeft() + halfWidth;
                int listCenter = recyclerView.getWidth() / 2;
                boolean shiftedToCenter = itemCenter == listCenter;
                if (shiftedToCenter) {
                    fragment.fetchInProgress = true;
                    MediaAdapter.ViewHolder childViewHolder = (MediaAdapter.ViewHolder) recyclerView.findContainingViewHolder(mostCentered);
                    // A holder without an adapter position stops the handling before currentIndex
                    // changes.
                    if (childViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    fragment.currentIndex = childViewHolder.getAdapterPosition();

                    if (childViewHolder.video != null && childViewHolder.video.getVisibility() == View.VISIBLE) {
                        String videoUrl = null;
                        if (fragment.previewLoaderEnabled) {
                            // Strict less-than keeps the first of equal sizes, so sizes 300, 120,
                            // 120 pick the second item; the null check takes the first item as the
                            // starting pick whatever its size.
                            long minSize = Long.MAX_VALUE;
                            VideoLink bestLink = null;
                            for (VideoLink entry : fragment.adapter.items) {
                                if (bestLink == null || entry.size < minSize) {
                                    bestLink = entry;
                                    minSize = entry.size;
                                }
                            }
                            videoUrl = bestLink.url;
                        } else {
                            // as single link
                            videoUrl = fragment.adapter.items.get(fragment.currentIndex).url;
                        }

                        // the preview of this url may still be running
                        boolean previewReused = false;
                        if (fragment.thumbPlayer != null) {
                            PreviewSource source = fragment.thumbPlayer.source;
                            // Reuse needs the same URL, the preview loader off and a live preview
                            // thread; then only the trimmer is shown and the panel keeps its
                            // current state.
                            if (source != null && videoUrl.equals(source.url) && !fragment.previewLoaderEnabled) {
                                HandlerThread thread = fragment.thumbPlayer.thread;
                                if (thread != null && thread.isAlive()) {
                                    fragment.showBottomTrimmer();
                                    previewReused = true;
                                }
                            }
                        }
                        if (!previewReused) {
                            // Starts the preview load for the chosen URL from position 0, then
                            // resets the panel before binding it to the new player.
                            fragment.loadTrimPreview(videoUrl, 0L, Long.MIN_VALUE);
                            TrimPanel panel = fragment.linkPanel;
                            VideoView videoView = childViewHolder.video;
                            // reset the panel for the new video
                            panel.filePath = videoUrl;
                            panel.params = panel.new TrimmingParams();
                            panel.timeline = panel.new TimeLine();
                            panel.totalDuration = 0L;
                            // Removing the listener from the previous player stops its events from
                            // reaching the panel once it is rebound.
                            SimpleExoPlayer oldPlayer = panel.player;
                            if (oldPlayer != null) {
                                oldPlayer.removeListener(panel.playerListener);
                                panel.player = null;
                            }
                            panel.updateParams();
                            panel.trimView.animateSelection(0L, -1L);
                            // The progress updater is stopped here and started again below only
                            // when the new player is ready and set to play.
                            panel.progressUpdater.running = false;
                            panel.trimView.resetFollowProgress();
                            ((EditorModeUiListener) panel.modeListener).editor.getMeButton.setImageResource(R.drawable.ic_file_download_black_24dp);
                            panel.restoreButton.setEnabled(false);
                            panel.zoomButton.setEnabled(false);
                            // attach the panel to the player of the centered item
                            panel.player = videoView.getPlayer();
                            SimpleExoPlayer player = panel.player;
                            if (player != null) {
                                // the player is ready and knows its duration
                                if (player.getPlaybackState() == Player.STATE_READY) {
                                    // The player reports milliseconds and the panel keeps
                                    // microseconds: 12500 ms becomes 12500000; an unknown duration
                                    // is stored as -1.
                                    panel.totalDuration = panel.player.getDuration() != C.TIME_UNSET ? panel.player.getDuration() * 1000L
                                            : -1L;
                                    TrimPanel.TimeLine timeLine = panel.timeline;
                                    timeLine.end = timeLine.duration = panel.totalDuration;
                                    panel.trimView.setDuration(timeLine.duration);
                                    panel.updateParams();
                                    if (panel.player.getPlayWhenReady()) {
                                        panel.progressUpdater.start();
                                    }
                                    ((EditorModeUiListener) panel.modeListener).updateTutorialButton();
                                }
                                // The listener is added even when the player is not ready yet, so
                                // later state changes still reach the panel.
                                panel.player.addListener(panel.playerListener);
                                panel.trimView.setChangeListener(new IndicatorBinding(panel, fragment, videoUrl));
                            }
                        }
                        // The estimated size comes from the centered item even when the URL was
                        // taken from the smallest link.
                        fragment.linkPanel.setEstimatedSize(fragment.adapter.items.get(fragment.currentIndex).size);
                    } else {
                        // hide trim ui
                        fragment.hideBottomTrimmer();
                    }
                }
            }
        }
    }
}
