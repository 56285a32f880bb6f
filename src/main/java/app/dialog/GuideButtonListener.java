/*
 * Click listener that asks the owning guide fragment's host to refresh; without a host, a click
 * does nothing.
 */
package app.dialog;

import android.view.View;

public class GuideButtonListener implements View.OnClickListener {

  public final DownloadGuideFragment owner;

  public GuideButtonListener(DownloadGuideFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (DownloadGuideFragment.getHost(owner) != null) {
      DownloadGuideFragment.getHost(owner).refresh();
    }
  }
}
