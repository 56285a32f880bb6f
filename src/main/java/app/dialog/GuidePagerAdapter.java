/*
 * Pager adapter that builds one guide page per position from the owning fragment's preview image
 * and title arrays. Each page is inflated, filled, added to the container and returned as its own
 * key. isViewFromObject compares that key by identity, and destroyItem removes it.
 */
package app.dialog;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewpager.widget.PagerAdapter;

import cut.video.downloader.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class GuidePagerAdapter extends PagerAdapter {

  public final DownloadGuideFragment owner;

  public GuidePagerAdapter(DownloadGuideFragment owner) {
    this.owner = owner;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup parent, int position) {
    View view = AppUtils.inflateView(parent, R.layout.guide_layout);

    ImageView imageView = view.findViewById(R.id.help_image);

    RequestCreator request = Picasso.get().load(Uri.parse(DownloadGuideFragment.getPreviewImages(owner)[position]));
    request.placeholder(R.color.background_highlight);
    // Picasso loads the image asynchronously and shows the placeholder color until it arrives; the
    // null callback means there is no notice on success or error.
    request.into(imageView, null);

    TextView tv = view.findViewById(R.id.first_step);
    tv.setText(DownloadGuideFragment.getTabTitleIds(owner)[position]);
    parent.addView(view);
    return view;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
    container.removeView((View) obj);
  }

  @Override
  public int getCount() {
    // Fixed at four pages, so the owner's preview image and title arrays need at least four
    // entries.
    return 4;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }
}
