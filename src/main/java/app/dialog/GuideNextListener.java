/*
 * Click listener that, when the guide fragment has a host, passes it the site URL whose index
 * matches the pager's current page. The pager's page order must therefore line up with the owner's
 * site URL array.
 */
package app.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GuideNextListener implements View.OnClickListener {

  public final DownloadGuideFragment owner;
  public final ViewPager pager;

  public GuideNextListener(DownloadGuideFragment owner, ViewPager pager) {
    this.owner = owner;
    this.pager = pager;
  }

  @Override
  public void onClick(View v) {
    if (DownloadGuideFragment.getHost(owner) != null) {
      int index = pager.getCurrentItem();
      if (index >= 0) {
        DownloadGuideFragment.getHost(owner).setUrl(DownloadGuideFragment.getSiteUrls(owner)[index]);
      }
    }
  }
}
