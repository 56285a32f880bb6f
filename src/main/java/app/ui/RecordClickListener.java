/*
 * Toggles recording of a clip from the playing video. The first click marks a start at the player
 * position and narrows the trim timeline to a window of up to 60 s. The second click marks the
 * end, fills in the pending SavedVideo's duration and end time, and passes it to prepareDownload.
 * The thumb player's recordingStartAt and recordingEndAt turn each position into the chosen time,
 * which must not be negative.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import cut.video.downloader.R;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.dialog.AppUtils;
import app.dialog.Utils;
import app.dialog.VideoLink;

public class RecordClickListener implements View.OnClickListener {
  public final LinkFetchFragment editor;

  public RecordClickListener(LinkFetchFragment editor) {
    this.editor = editor;
  }

  @Override public void onClick(View v) {
    TrimPanel trimPanel = editor.getLinkPanel();

    if (trimPanel == null) return;
    SimpleExoPlayer player = trimPanel.player;
    if (!AppUtils.isPlayerReady(player)) return;

    // getCurrentPosition is in milliseconds, but timeline values are in microseconds, so 12.5 s
    // becomes 12500000.
    long positionUs = (player.getCurrentPosition() * 1000L);

    if (positionUs >= 0 && positionUs < (player.getDuration() * 1000L)) {
      long pick;
      if (editor.getRecording()) {
        pick = editor.getThumbPlayer().recordingEndAt(positionUs);
      } else {
        pick = editor.getThumbPlayer().recordingStartAt(positionUs);
      }
      // A negative pick is logged and the click is ignored, leaving the recording state unchanged.
      if (pick < 0) {
        Crashlytics.logException(new IllegalStateException("wtf_k_" + pick));
        return;
      }
      if (editor.getRecording()) {

        editor.setRecordingState(false);

        if (editor.getPendingDownload() != null) {
          // After the start click rebased the window, start is 0, so start plus offset is the
          // absolute time where recording began.
          long end = editor.getLinkPanel().timeline.start
              + editor.getLinkPanel().timeline.offset;

          if (pick > end) {
            // Example: recording began at 30 s and pick is 45 s, giving (45000000 - 30000000) /
            // 1000 = 15000 ms.
            editor.getPendingDownload().durationMs =
                (pick - (editor.getLinkPanel().timeline.start
                    + editor.getLinkPanel().timeline.offset)) / 1000;

            editor.getPendingDownload().endTime = Utils.formatMicros(pick);

            editor.prepareDownload(editor.getPendingDownload());
            editor.setPendingDownload(null);
          } else {
            Toast.makeText(editor.getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(editor.getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        }

        editor.getLinkPanel().handleClick();
      } else {

        // Without storage permission the click stops here, before any recording state is set.
        if (!editor.requestStoragePermission()) return;

        SocialRepository.instance.analytics.logEvent("record_click", null);

        if (!AppUtils.isPlayerPlaying(player)) player.setPlayWhenReady(true);

        MediaAdapter adapter = editor.getAdapter();
        int index = editor.getCurrentIndex();

        VideoLink link = adapter.items.get(index);

        if (link != null) {
          editor.setRecordingState(true);

          editor.setPendingDownload(new SavedVideo(link.url));
          // startTime stores pick shifted by a fixed 260868 before formatting.
          editor.getPendingDownload().startTime = Utils.formatMicros(pick + 260868);

          TrimPanel panel = editor.getLinkPanel();
          TrimPanel.TimeLine current = panel.timeline.copy();

          // Keeps a copy of the full timeline before it is narrowed.
          panel.timelineStack.push(current);
          panel.trimView.animateSelection(0, -1);

          // limit the window to at most 60 s from the current position
          panel.timeline.start = positionUs;
          // Example: position 100 s in a 130 s video gives start 100000000 and end 130000000, a 30
          // s window.
          panel.timeline.end = Math.min(positionUs + (60 * 1000000), panel.totalDuration);

          long duration = panel.timeline.end - panel.timeline.start;

          // Rebases the window: offset holds its absolute start, and start and end run from 0 to
          // duration, so absolute time is offset plus a relative value.
          panel.timeline.offset = panel.timeline.start;
          panel.timeline.start = 0;
          panel.timeline.duration = duration;
          panel.timeline.end = duration;

          //trigger preview update
          panel.modeListener.onTimeRangeChanged(panel.filePath,
              (panel.timeline.start + panel.timeline.offset) / 1000000,
              (panel.timeline.offset + panel.timeline.end) / 1000000
          );

          panel.trimView.setDuration(panel.timeline.duration);
          panel.trimView.setProgress(panel.timeline.start);
          panel.trimView.setShowRange(true);
          panel.updateParams();

        }
      }
      // Runs after both the start and end branches.
      editor.setRecordingFlag(!editor.getRecording());
    } else {
      // Positions outside the range from 0 up to the duration are only logged.
      Crashlytics.logException(new IllegalStateException("wtf_c_" + positionUs));
    }
  }
}
