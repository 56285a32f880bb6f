/*
 * On a download broadcast, first reports every finished download, then treats the broadcast id as
 * failed if it is still tracked, forgetting it and sending a failure notice.
 */
package app.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver  {
    public final DownloadTracker tracker;
    public DownloadReceiver(DownloadTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra("extra_download_id", -1L);
        tracker.checkCompletedDownloads();
        Integer entryId = tracker.downloadIds.get(id);
        // An id of -1 means the broadcast carried no download id.
        if (id > 0 && entryId != null) {
            tracker.forgetDownload(id);
            tracker.notifyFailure(entryId);
        }
    }
}
