/*
 * Runs before the list's next draw. Unless the activity is gone or the app's dirty flag is set (a
 * matched pattern sets it), it shows the pattern lock and hides the RecyclerView, then posts a
 * task that shows it again.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.video.downloader.SelfApplication;

public class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
  public final DownloadListFragment owner;

  public PreDrawCallback(DownloadListFragment owner) {
    this.owner = owner;
  }

  @Override public boolean onPreDraw() {
    if (!DownloadListFragment.isActivityGone(owner) && !SelfApplication.instance.dirty) {
      DownloadListFragment.showPatternLock(owner);
      DownloadListFragment.getRecyclerView(owner).setVisibility(View.GONE);
      DownloadListFragment.getRecyclerView(owner).post(() -> {
        DownloadListFragment.getRecyclerView(owner).setVisibility(View.VISIBLE);
      });
    }
    // Removing itself makes the check run once, and isAlive avoids touching an observer that can
    // no longer be used.
    if (DownloadListFragment.getRecyclerView(owner).getViewTreeObserver().isAlive()) {
      DownloadListFragment.getRecyclerView(owner).getViewTreeObserver().removeOnPreDrawListener(this);
    }
    return true;
  }
}
