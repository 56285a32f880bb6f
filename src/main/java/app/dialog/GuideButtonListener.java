package app.dialog;

import android.view.View;

public class GuideButtonListener implements View.OnClickListener {

  public final GuideFragment owner;

  public GuideButtonListener(GuideFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored while the host is absent.
    if (GuideFragment.getHost(owner) != null) {
      GuideFragment.getHost(owner).refresh();
    }
  }
}
