package app.ui;

import com.andrognito.patternlockview.PatternLockView;
import com.video.downloader.SelfApplication;

import java.util.List;

public class PatternUnlockListener extends BaseCallback {
  public final DownloadListFragment owner;

  public PatternUnlockListener(DownloadListFragment owner) {
    this.owner = owner;
  }

  /**
   * Compares the drawn pattern with the stored idList. A match sets the dirty flag and hides the
   * welcome view. A mismatch sets view mode WRONG, and a reset returns it to CORRECT.
   */
  @Override public void onPatternComplete(List<PatternLockView.Dot> pattern) {
    if (AppPrefs.isPatternPassMatch(SelfApplication.instance.idList, pattern)) {
      SelfApplication.instance.dirty = true;
      DownloadListFragment.hideWelcomeView(owner);
    } else {
      DownloadListFragment.getPatternLockView(owner).setViewMode(PatternLockView.PatternViewMode.WRONG);
    }
  }

  @Override public void onPatternReset() {
    DownloadListFragment.getPatternLockView(owner).setViewMode(PatternLockView.PatternViewMode.CORRECT);
  }
}
