package app.ui;

import android.os.HandlerThread;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.common.IndicatorView;
import com.video.common.VideoView;

import cut.video.downloader.R;

import d.f.a.a.C;
import d.f.a.a.K;

import app.dialog.VideoLink;

public class EpisodeScrollListener extends RecyclerView.OnScrollListener {
    // handles the item that comes to rest in the middle of the list

    public final TimelineEditor adapter;

    public EpisodeScrollListener(TimelineEditor owner) {
        adapter = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean isStopped = newState == RecyclerView.SCROLL_STATE_IDLE;
        if (isStopped) {
            // Only the first attached child is checked. It counts only when its center lies
            // exactly on the list's center, e.g. left 300 plus half of 400 equals 500 in a list
            // 1000 wide.
            View mostCentered = recyclerView.getChildAt(0);

            if (mostCentered != null) {

                final int halfWidth = mostCentered.getWidth() / 2;
                int centeredItemLeft = mostCentered.getLeft() + halfWidth;
                int verticalCenter = recyclerView.getWidth() / 2;
                boolean shiftedToCenter = centeredItemLeft == verticalCenter;
                if (shiftedToCenter) {
                    TimelineEditor.setFetchInProgress(adapter, true);
                    MediaAdapter.ViewHolder childViewHolder = (MediaAdapter.ViewHolder) recyclerView.h(mostCentered);
                    if (childViewHolder.a() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TimelineEditor.setCurrentIndex(adapter, childViewHolder.a());

                    if (childViewHolder.video != null && childViewHolder.video.getVisibility() == View.VISIBLE) {
                        String videoUrl = null;
                        if (TimelineEditor.isPreviewLoaderEnabled(adapter)) {
                            // The smallest link by size wins; ties keep the earlier one. The list
                            // must not be empty, or bestLink stays null.
                            long minSize = Long.MAX_VALUE;
                            VideoLink bestLink = null;
                            for (VideoLink entry : TimelineEditor.getAdapter(adapter).items) {
                                if (bestLink == null || entry.size < minSize) {
                                    bestLink = entry;
                                    minSize = entry.size;
                                }
                            }
                            videoUrl = bestLink.url;
                        } else {
                            // as single link
                            videoUrl = TimelineEditor.getAdapter(adapter).items.get(TimelineEditor.getCurrentIndex(adapter)).url;
                        }

                        // the preview of this url may still be running
                        boolean previewReused = false;
                        if (TimelineEditor.getThumbPlayer(adapter) != null) {
                            PreviewSource source = TimelineEditor.getThumbPlayer(adapter).source;
                            // Reused only with the loader off, the same URL, and a live preview
                            // thread.
                            if (source != null && videoUrl.equals(source.url) && !TimelineEditor.isPreviewLoaderEnabled(adapter)) {
                                HandlerThread thread = TimelineEditor.getThumbPlayer(adapter).thread;
                                if (thread != null && thread.isAlive()) {
                                    TimelineEditor.resumePreview(adapter);
                                    previewReused = true;
                                }
                            }
                        }
                        if (!previewReused) {
                            adapter.loadTrimPreview(videoUrl, 0L, Long.MIN_VALUE);
                            LinkPanel panel = TimelineEditor.getLinkPanel(adapter);
                            VideoView videoView = childViewHolder.video;
                            // reset the panel for the new video
                            panel.videoUrl = videoUrl;
                            // Trim state is reset before the panel is attached to the new item's
                            // player.
                            panel.trimmingParams = panel.new TrimmingParams();
                            panel.timeLine = panel.new TimeLine();
                            panel.duration = 0L;
                            // The old listener is detached so the previous video's events stop
                            // reaching the panel.
                            K oldPlayer = panel.player;
                            if (oldPlayer != null) {
                                C.EventListener playerListener = panel.playerListener;
                                oldPlayer.w();
                                oldPlayer.c.h.remove(playerListener);
                                panel.player = null;
                            }
                            panel.refresh();
                            IndicatorView indicator = panel.indicator;
                            indicator.setRange(0L, -1L);
                            panel.ticker.active = false;
                            panel.indicator.reset();
                            TimelineEditor.getDownloadButton(((TrimListener) panel.listener).editor).setImageResource(R.drawable.ic_file_download_black_24dp);
                            panel.primaryButton.setEnabled(false);
                            panel.secondaryButton.setEnabled(false);
                            // attach the panel to the player of the centered item
                            panel.player = videoView.getPlayer();
                            K player = panel.player;
                            if (player != null) {
                                player.w();
                                // state 3: the player is ready and knows its duration
                                if (player.c.t.g == 3) {
                                    // Duration is multiplied by 1000, e.g. 5000 becomes 5000000.
                                    // The one excluded value gives -1.
                                    panel.duration = panel.player.getDuration() != -9223372036854775807L ? panel.player.getDuration() * 1000L
                                            : -1L;
                                    LinkPanel.TimeLine timeLine = panel.timeLine;
                                    timeLine.end = timeLine.duration = panel.duration;
                                    panel.indicator.setDuration(timeLine.duration);
                                    panel.refresh();
                                    K readyPlayer = panel.player;
                                    readyPlayer.w();
                                    if (readyPlayer.c.k) {
                                        panel.ticker.start();
                                    }
                                    ((TrimListener) panel.listener).onPlayerReady();
                                }
                                K currentPlayer = panel.player;
                                C.EventListener playerListener = panel.playerListener;
                                currentPlayer.w();
                                // The listener is added whether or not the player is ready yet, so
                                // later state changes reach the panel.
                                currentPlayer.c.h.add(playerListener);
                                panel.indicator.setListener(new IndicatorChangeListener(panel, adapter, videoUrl));
                            }
                        }
                        // The size always comes from the item at the current index, even when a
                        // smaller link was previewed.
                        TimelineEditor.getLinkPanel(adapter).setEstimatedSize(TimelineEditor.getAdapter(adapter).items.get(TimelineEditor.getCurrentIndex(adapter)).size);
                    } else {
                        // hide trim ui
                        TimelineEditor.hideBottomTrimmerView(adapter);
                    }
                }
            }
        }
    }
}
