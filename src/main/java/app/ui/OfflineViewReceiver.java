/*
 * Reacts to "wifi_state" broadcasts by hiding or showing the activity's offline view. With Wi-Fi
 * active it hides the view and, if SocialRepository has no active request, schedules the reconnect
 * task; without it, the offline view is shown at once or, if that view does not exist yet, one
 * second later.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.video.downloader.LinkActivity;
import com.video.downloader.SelfApplication;


public class OfflineViewReceiver extends BroadcastReceiver {
    public final LinkActivity activity;

    public OfflineViewReceiver(LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "wifi_state".equals(intent.getAction())) {
            if (SelfApplication.instance.hasActiveWifi()) {
                if (SocialRepository.instance.activeRequest == null) {
                    // Removing before posting leaves at most one pending reconnect task, so
                    // several broadcasts within 500 ms lead to a single run.
                    LinkActivity.getMainHandler(this.activity).removeCallbacks(LinkActivity.getReconnectTask(this.activity));
                    LinkActivity.getMainHandler(this.activity).postDelayed(LinkActivity.getReconnectTask(this.activity), 500);
                }
                if (LinkActivity.getOfflineView(this.activity) != null)
                    LinkActivity.getOfflineView(this.activity).setVisibility(View.GONE);
            } else if (LinkActivity.getOfflineView(this.activity) != null) {
                LinkActivity.showOfflineView(this.activity);
            } else {
                LinkActivity.getMainHandler(this.activity).postDelayed(() -> LinkActivity.showOfflineView(this.activity), 1000);
            }
        }
    }
}
