/*
 * Tab listener for the guide fragment. Selecting a tab tints the button with the color state list
 * at that tab's index, and reselecting it opens the app whose package name sits at that index. The
 * color and package arrays are indexed by tab position, so they must cover every tab.
 */
package app.dialog;

import android.widget.Button;

import androidx.annotation.NonNull;

import androidx.appcompat.content.res.AppCompatResources;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;

public class TabTintListener implements TabLayout.OnTabSelectedListener {

  public final DownloadGuideFragment owner;
  public final Button button;

  public TabTintListener(DownloadGuideFragment owner, Button button) {
    this.owner = owner;
    this.button = button;
  }

  @Override
  public void onTabReselected(@NonNull TabLayout.Tab tab) {
    if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
      // parent Activity gone or finishing
      return;
    }
    int index = tab.getPosition();
    if (index >= 0) {
      DownloadGuideFragment.openAppForUrl(owner, DownloadGuideFragment.getPackageNames(owner)[index]);
    }
  }

  @Override
  public void onTabSelected(@NonNull TabLayout.Tab tab) {
    // Any failure, such as a detached fragment or an index past the color array, is logged to
    // Crashlytics and leaves the tint unchanged.
    try {
      button.setBackgroundTintList(AppCompatResources.getColorStateList(owner.getActivity(), DownloadGuideFragment.getTabColors(owner)[tab.getPosition()]));
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
  }

  @Override
  public void onTabUnselected(@NonNull TabLayout.Tab tab) {

  }
}
