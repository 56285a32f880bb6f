/*
 * Drives the trim controls of a video player. A TimeLine holds the window shown on the
 * IndicatorView and the selection inside it, all in microseconds, with start and end relative to
 * offset. Earlier windows are kept on timelineStack so the restore button can step back, while
 * updateParams and updateInfo render the selection as times, length and estimated size. A
 * TickHandler follows playback, pauses at the selection end and rewinds. buildRequest turns the
 * selection into a SavedVideo for MediaDownloader. player, timeline and params are assigned from
 * outside and must be set before the methods that read them run.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.video.common.IndicatorView;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.dialog.DisplayUtils;
import app.dialog.Utils;

import java.util.Locale;
import java.util.Stack;

public class TrimPanel implements View.OnClickListener {
    public IndicatorView trimView;
    public final TextView infoText;
    public final View restoreButton, zoomButton;
    /**
     * Receives range changes from the restore button and the end-of-selection signal from the tick
     * handler.
     */
    public final ModeListener modeListener;
    public TextView positionText, durationText;
    /**
     * Read once from AppPrefs at construction and exposed through shouldNotifyShift.
     */
    public boolean showTrimTip;
    public SimpleExoPlayer player;
    public TrimmingParams params;
    public TimeLine timeline;
    /**
     * 2 dp converted to pixels, exposed as the shift threshold.
     */
    public final int padding;
    /**
     * Whole media length in microseconds; resetTimelineToTotal and buildRequest compare the
     * timeline against it.
     */
    public long totalDuration;
    public String filePath;
    public TickHandler progressUpdater;
    /**
     * Undo history of earlier timelines. The restore button is enabled only while the stack has
     * entries.
     */
    public final Stack<TimeLine> timelineStack = new Stack<>();

    public Player.Listener playerListener = new PlayerListener(this);

    public TrimPanel(View view, ModeListener listener) {
        this.modeListener = listener;
        trimView = view.findViewById(R.id.trim_view_id);
        infoText = view.findViewById(R.id.video_info);
        restoreButton = view.findViewById(R.id.restore_timestamp);
        zoomButton = view.findViewById(R.id.zoom_timestamp);

        restoreButton.setEnabled(false);
        zoomButton.setEnabled(false);

        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        initProgressUpdater();

        positionText = view.findViewById(R.id.exo_position);
        durationText = view.findViewById(R.id.exo_duration);

        padding = DisplayUtils.dpToPx(SelfApplication.instance, 2);
        showTrimTip = AppPrefs.shouldShowTrimLimitDialog();
    }

    /**
     * Returns null when the total length is unknown or the selection is empty. A full-video
     * selection leaves startTime and endTime unset, so MediaDownloader copies the whole stream.
     */
    public SavedVideo buildRequest() {
        SavedVideo request = new SavedVideo(filePath);
        if (totalDuration == 0 || timeline.end <= timeline.start) {
            return null;
        }
        if (timeline.start > 0 || timeline.end < totalDuration) {
            // For example, offset 5,000,000, start 0 and end 10,000,000 give frame 260,868, so the
            // cut runs from 5,260,868 to 15,000,000 µs. A selection shorter than 260,868 µs starts
            // at timeline.start instead.
            long frame = timeline.start + 260868;
            // don't exceed current video fragment
            frame = frame < timeline.end ? frame : timeline.start;
            request.startTime = Utils.formatMicros(timeline.offset + frame);
            request.endTime = Utils.formatMicros(timeline.offset + timeline.end);
        }
        // Microseconds to milliseconds, e.g. 10,000,000 gives 10,000.
        request.durationMs = (timeline.end - timeline.start) / 1000;
        return request;
    }

    public void initProgressUpdater() {
        progressUpdater = new TickHandler();
        // Runs on each tick. It skips when there is no player or the selection is empty.
        progressUpdater.listener = tick -> {
            if (player == null || timeline.end <= 0) return;

            // The player reports milliseconds; multiplying by 1000 gives microseconds to compare
            // with the timeline.
            long pos = 1000 * player.getCurrentPosition();
            // Once playback passes the absolute selection end, the recording is finalized, ticking
            // and playback stop, and player and indicator return to the selection start.
            if (pos > timeline.offset + timeline.end) {
                modeListener.finalizeRecording();
                progressUpdater.running = false;
                player.setPlayWhenReady(false);
                seekPlayer(timeline.offset + timeline.start);
                trimView.setProgress(timeline.start);
                trimView.resetFollowProgress();
                return;
            }
            // Progress is shown relative to the window, so the offset is subtracted.
            trimView.setProgress(pos - timeline.offset);
        };
    }

    /**
     * Hides the range display, then restores the previous timeline the same way the restore button
     * does in onClick.
     */
    public void handleClick() {
        trimView.setShowRange(false);
        View v = restoreButton;
        if (v == restoreButton) {
            if (!timelineStack.empty()) {
                timeline = timelineStack.pop();
                updateParams();
                trimView.setDuration(timeline.duration);
                trimView.animateSelection(timeline.start / 1000, timeline.end / 1000);
                trimView.setProgress(timeline.start);
                modeListener.onTimeRangeChanged(
                        filePath,
                        timeline.offset / 1000000,
                        (timeline.offset + timeline.duration) / 1000000
                );
                restoreButton.setEnabled(!timelineStack.isEmpty());
            }
        } else if (v == zoomButton) {
            trimView.applyTrim();
        }
    }

    public void setEstimatedSize(long estimatedSize) {
        params.estimatedSize = estimatedSize;
        // Text is only refreshed for a non-empty selection. updateParams also needs a player.
        if (timeline.end - timeline.start > 0) {
            updateParams();
        }
    }

    public void updateParams() {
        if (player == null) {
            return;
        }
        // Absolute times in milliseconds, e.g. offset 5,000,000 and start 2,000,000 µs give 7000
        // ms before formatting.
        params.startTime = Utils.formatTime((timeline.offset + timeline.start) / 1000);
        params.endTime = Utils.formatTime((timeline.offset + timeline.end) / 1000);
        positionText.setText(params.startTime);
        durationText.setText(params.endTime);
        updateInfo(timeline.end - timeline.start);
    }

    // shows the times and info of a selection given relative to the timeline offset
    public void showSelectedRange(long start, long end) {
        positionText.setText(Utils.formatTime((timeline.offset + start) / 1000));
        durationText.setText(Utils.formatTime((timeline.offset + end) / 1000));
        updateInfo(end - start);
    }

    // stretches the current timeline to the whole video
    public void resetTimelineToTotal() {
        // Only end and duration change; start and offset stay as they were.
        timeline.duration = timeline.end = totalDuration;
        trimView.setDuration(timeline.end);
    }


    /**
     * duration is in microseconds. For example, 15 s of a 60 s video with estimatedSize
     * 104,857,600 bytes shows "15s, ~25.00Mb", followed by extraInfo if set.
     */
    public void updateInfo(long duration) {
        StringBuilder sb = new StringBuilder();
        // Lengths over 60 s omit the seconds part.
        if (duration <= 60 * 1000000) {
            sb.append(duration / 1000000).append("s");
        }
        if (params.estimatedSize > 0) {
            // Bytes to megabytes, scaled by the selection's share of the whole video.
            float size = (params.estimatedSize / 1024f / 1024) * duration / totalDuration;
            if (sb.length() > 0) sb.append(", ");
            sb.append("~").append(String.format(Locale.US, "%.2f", size)).append("Mb");
        }
        if (!TextUtils.isEmpty(params.extraInfo)) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(params.extraInfo);
        }
        infoText.setText(sb.toString());
    }

    /**
     * Takes microseconds and converts them to the milliseconds ExoPlayer expects.
     */
    public void seekPlayer(long position) {
        if (player != null) {
            player.seekTo(player.getCurrentMediaItemIndex(), position / 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Restores the previous window and selection, then tells the listener the window bounds in
        // whole seconds.
        if (v == restoreButton) {
            if (!timelineStack.empty()) {
                timeline = timelineStack.pop();
                updateParams();
                trimView.setDuration(timeline.duration);
                trimView.animateSelection(timeline.start / 1000, timeline.end / 1000);
                trimView.setProgress(timeline.start);
                modeListener.onTimeRangeChanged(
                        filePath,
                        timeline.offset / 1000000,
                        (timeline.offset + timeline.duration) / 1000000
                );
                restoreButton.setEnabled(!timelineStack.isEmpty());
            }
        } else if (v == zoomButton) {
            // Zooming is left to the IndicatorView's applyTrim.
            trimView.applyTrim();
        }
    }

    /**
     * Inner class, so each instance is tied to a TrimPanel. copy returns an independent snapshot
     * of all four fields.
     */
    public class TimeLine {
        public long offset, start, end, duration;

        public TimeLine copy() {
            TimeLine timeLine = new TimeLine();
            timeLine.offset = offset;
            timeLine.start = start;
            timeLine.end = end;
            timeLine.duration = duration;
            return timeLine;
        }

        /**
         * The selection's start in the whole media, in milliseconds.
         */
        public long getAbsoluteStart() {
            return (offset + start) / 1000;
        }

        public static void setOffset(TimeLine line, long offset) {
            line.offset = offset;
        }

        /**
         * Absolute selection end in whole seconds, truncated, e.g. 15,900,000 µs gives 15.
         */
        public long getEndSeconds() {
            return (offset + end) / 1000000;
        }
    }

    /**
     * startTime and endTime are the formatted strings written by updateParams. estimatedSize is
     * the whole file in bytes. extraInfo is appended to the info text as is.
     */
    public class TrimmingParams {
        public String startTime, endTime;
        public long estimatedSize;
        public String extraInfo;
    }

    public interface ModeListener {
        void showDownloadIcon();

        void showTipDialog();

        void updateTutorialButton();

        /**
         * startS and endS are whole seconds of the current window in the full media.
         */
        void onTimeRangeChanged(String filePath, long startS, long endS);

        void finalizeRecording();
    }

    /**
     * Static accessors that let other classes in the package read and drive the panel's state.
     * seekTo takes microseconds, and getShiftThreshold returns the padding in pixels.
     */
    public static SimpleExoPlayer getPlayer(TrimPanel panel) {
        return panel.player;
    }

    public static void setTotalDuration(TrimPanel panel, long totalDuration) {
        panel.totalDuration = totalDuration;
    }

    public static void resetTimeline(TrimPanel panel) {
        panel.resetTimelineToTotal();
    }

    public static TickHandler getProgressUpdater(TrimPanel panel) {
        return panel.progressUpdater;
    }

    public static TimeLine getTimeLine(TrimPanel panel) {
        return panel.timeline;
    }

    public static IndicatorView getIndicator(TrimPanel panel) {
        return panel.trimView;
    }

    public static ModeListener getModeListener(TrimPanel panel) {
        return panel.modeListener;
    }

    public static long getTotalDuration(TrimPanel panel) {
        return panel.totalDuration;
    }

    public static void updateRange(TrimPanel panel, long start, long end) {
        panel.showSelectedRange(start, end);
    }

    public static Stack<TimeLine> getHistory(TrimPanel panel) {
        return panel.timelineStack;
    }

    public static View getTrimButton(TrimPanel panel) {
        return panel.zoomButton;
    }

    public static View getUndoButton(TrimPanel panel) {
        return panel.restoreButton;
    }

    public static boolean shouldNotifyShift(TrimPanel panel) {
        return panel.showTrimTip;
    }

    public static int getShiftThreshold(TrimPanel panel) {
        return panel.padding;
    }

    public static void seekTo(TrimPanel panel, long position) {
        panel.seekPlayer(position);
    }

    public static void refreshControls(TrimPanel panel) {
        panel.updateParams();
    }
}
