/*
 * Handles the action button on a download row, choosing by the entry's state. A FINISHED entry is
 * shared as a file, and a PENDING one is cancelled. Any other state deletes the entry from the
 * database and, on success, from the list. Cancelling first looks for a matching download in the
 * DownloadTracker and falls back to the media downloader only when none is found.
 */
package app.ui;

import android.view.View;

import app.dialog.AppServices;
import app.dialog.AppUtils;
import app.dialog.DownloadTracker;
import app.dialog.TaskDatabase;
import com.crashlytics.android.Crashlytics;

import java.io.File;

public class DownloadActionClickListener implements View.OnClickListener {
  public final DownloadListFragment.ListAdapter adapter;
  public final DownloadListFragment.ViewHolder holder;

  public DownloadActionClickListener(DownloadListFragment.ListAdapter adapter, DownloadListFragment.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    int position = holder.getAdapterPosition();
    TaskDatabase.DBModel model = adapter.getModel(position);
    if (model == null) return;
    if ("FINISHED".equals(model.state)) {
      AppUtils.shareVideo(new File(model.filePath), adapter.fragment.getActivity());
    } else if ("PENDING".equals(model.state)) {
      int id = adapter.getKey(position);
      // A tracker match has already been removed and reported as failed, so only the row is
      // refreshed. Otherwise the media downloader is asked to cancel, the row is redrawn with
      // payload 0, and it is refreshed again if cancelDownload returned true.
      if (!cancelPendingDownload(id)) {
        boolean revert = AppServices.mediaDownloader.cancelDownload(id);
        Integer payload = 0;
        adapter.notifyItemRangeChanged(position, 1, payload);
        if (revert) adapter.refreshItem(id);
      } else {
        adapter.refreshItem(id);
      }
    } else {
      int id = adapter.getKey(position);
      if (AppServices.dbHelper.deleteEntry(id)) {
        adapter.models.remove(id);
        adapter.notifyItemRangeRemoved(position, 1);
      }
    }
  }

  /**
   * Scans the tracker's map from download id to entry id for the first value equal to id. It
   * removes that download, forgets it and reports failure for the entry. It returns false when
   * there is no tracker or no match.
   */
  private boolean cancelPendingDownload(int id) {
    Integer entryId = id;
    DownloadTracker tracker = DownloadTracker.instance;
    boolean cancelledPending = false;
    if (tracker != null) {
      // Find the tracked download that belongs to this entry
      for (Long downloadId : tracker.downloadIds.keySet()) {
        if (entryId.equals(DownloadTracker.instance.downloadIds.get(downloadId))) {
          try {
            DownloadTracker.instance.downloadManager.remove(downloadId);
          } catch (Exception e) {
            Crashlytics.logException(e);
          }
          DownloadTracker.instance.forgetDownload(downloadId);
          DownloadTracker.instance.notifyFailure(id);
          cancelledPending = true;
          break;
        }
      }
    }
    return cancelledPending;
  }
}
