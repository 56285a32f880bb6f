package app.dialog;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b.u.a.a_2;

import cut.video.downloader.R;

import d.i.c.E;
import d.i.c.K;

/**
 * Four fixed pages. Position indexes the preview image and title arrays, so each must hold at
 * least four entries.
 */
public class GuidePagerAdapter extends a_2 {

  public final GuideFragment owner;

  public GuidePagerAdapter(GuideFragment owner) {
    this.owner = owner;
  }

  @NonNull
  @Override
  public Object a(@NonNull ViewGroup parent, int position) {
    // Each page view is its own key: added here, compared by identity, removed on destroy.
    View view = AppUtils.inflateView(parent, R.layout.guide_layout);

    ImageView imageView = view.findViewById(R.id.help_image);

    K request = E.a().a(Uri.parse(GuideFragment.getPreviewImages(owner)[position]));
    request.a(R.color.background_highlight);
    request.a(imageView, null);

    TextView tv = view.findViewById(R.id.first_step);
    tv.setText(GuideFragment.getTabTitleIds(owner)[position]);
    parent.addView(view);
    return view;
  }

  @Override
  public void a(@NonNull ViewGroup container, int position, @NonNull Object obj) {
    container.removeView((View) obj);
  }

  @Override
  public int a() {
    return 4;
  }

  @Override
  public boolean a(@NonNull View view, @NonNull Object object) {
    return view == object;
  }
}
