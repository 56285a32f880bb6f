package app.dialog;

import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

public class TabTintListener implements TabLayout.OnTabSelectedListener {

  public final GuideFragment owner;
  public final Button button;

  public TabTintListener(GuideFragment owner, Button button) {
    this.owner = owner;
    this.button = button;
  }

  @Override
  public void a(@NonNull TabLayout.Tab tab) {
    // The callback does nothing once the activity is gone or finishing, and ignores a negative tab
    // position.
    if (owner.g() == null || owner.g().isFinishing()) {
      // parent Activity gone or finishing
      return;
    }
    int index = tab.d;
    if (index >= 0) {
      GuideFragment.openAppForUrl(owner, GuideFragment.getPackageNames(owner)[index]);
    }
  }

  @Override
  public void b(@NonNull TabLayout.Tab tab) {
    try {
      // If resolving the colour fails, it is logged and the button keeps its previous tint.
      button.setBackgroundTintList(b.a.b.a.a_2.b(owner.g(), GuideFragment.getTabColors(owner)[tab.d]));
    } catch (Exception e) {
      d.d.a.a_2.a(e);
    }
  }

  @Override
  public void c(@NonNull TabLayout.Tab tab) {

  }
}
