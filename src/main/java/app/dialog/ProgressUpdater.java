/*
 * Runnable that holds a progress bar and a value captured at construction; run sets that value on
 * the bar.
 */
package app.dialog;

import com.video.common.AnimatedProgressBar;

public class ProgressUpdater implements Runnable {

  public final AnimatedProgressBar progressBar;
  public final int progress;

  public ProgressUpdater(AnimatedProgressBar progressBar, int progress) {
    this.progressBar = progressBar;
    this.progress = progress;
  }

  @Override
  public void run() {
    this.progressBar.setProgress(progress);
  }
}
