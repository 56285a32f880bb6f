package app.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GuideNextListener implements View.OnClickListener {

  public final GuideFragment owner;
  public final ViewPager pager;

  public GuideNextListener(GuideFragment owner, ViewPager pager) {
    this.owner = owner;
    this.pager = pager;
  }

  @Override
  public void onClick(View v) {
    // The current page index selects the site URL, so the URL array must cover every page.
    if (GuideFragment.getHost(owner) != null) {
      int index = pager.getCurrentItem();
      if (index >= 0) {
        GuideFragment.getHost(owner).setUrl(GuideFragment.getSiteUrls(owner)[index]);
      }
    }
  }
}
