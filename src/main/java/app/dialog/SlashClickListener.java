/*
 * Click listener that starts the activity registered for a custom action string. It passes the
 * group's display name, the URL of the item at the captured position and the group's URL as
 * extras.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.video.downloader.SelfApplication;

public final class SlashClickListener implements View.OnClickListener {

  public final MediaGroup downloadItem;
  public final int position;

  public SlashClickListener(MediaGroup downloadItem, int position) {
    this.downloadItem = downloadItem;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent("com.videolink.cutter.view");
    // NEW_TASK is required because the start goes through the application context, not an
    // activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("slash_title", downloadItem.displayName);
    intent.putExtra("slash_url", downloadItem.items.get(position).url);
    intent.putExtra("slash_host", downloadItem.url);
    SelfApplication.instance.startActivity(intent);
  }
}
