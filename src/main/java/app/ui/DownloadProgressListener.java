/*
 * Mirrors one download's progress and outcome into a notification and local broadcasts.
 * updateProgress moves the notification's bar and broadcasts the percent on the shared
 * progressIntent. finish records or clears the file path in the database, logs analytics and
 * broadcasts a result carrying the download id. A task with a null startTime counts as a plain
 * download and any other task as a cut, and this choice picks the event names. Progress updates
 * and completion both use the fixed notification id 111, so each one replaces the same
 * notification.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.downloader.DownloadService;

import cut.video.downloader.R;

import app.dialog.AppServices;

import com.crashlytics.android.Crashlytics;

import java.io.File;

public class DownloadProgressListener implements MediaDownloader.DownloadingListener {
    public final NotificationCompat.Builder notificationBuilder;
    public final NotificationManagerCompat notificationManager;
    public final DownloadService service;
    public final Intent progressIntent;
    public final int downloadId;
    public final SavedVideo downloadTask;

    public DownloadProgressListener(DownloadService service, NotificationCompat.Builder notificationBuilder, NotificationManagerCompat notificationManager, Intent progressIntent, int downloadId, SavedVideo downloadTask) {
        this.service = service;
        this.notificationBuilder = notificationBuilder;
        this.notificationManager = notificationManager;
        this.progressIntent = progressIntent;
        this.downloadId = downloadId;
        this.downloadTask = downloadTask;
    }

    @Override
    public void updateProgress(int percent) {
        // Determinate bar with a max of 100, so percent is expected to be in 0..100; for example,
        // 42 fills 42 percent of the bar.
        notificationBuilder.setProgress(100, percent, false);
        notificationManager.notify(111, notificationBuilder.build());
        // The same intent instance is reused, so each broadcast overwrites the previous _progress
        // extra.
        progressIntent.putExtra("_progress", percent);
        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(progressIntent);
    }

    @Override
    public void finish(boolean success, String filePath) {
        // A new intent that copies only the action, so the _progress extra from the updates is not
        // carried into the result.
        Intent resultIntent = new Intent(progressIntent.getAction());
        resultIntent.putExtra("_id", downloadId);
        if (success) {
            SocialRepository.instance.analytics.logEvent(downloadTask.startTime == null ? "download_success" : "cut_success", null);
            AppServices.dbHelper.updateFilePath(downloadId, filePath);
            resultIntent.putExtra("_file_name", filePath);
            notificationBuilder.setContentText(service.getString(R.string.download_complete));
            // A max of 0 removes the progress bar, and setOngoing(false) lets the user dismiss the
            // finished notification.
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setOngoing(false);
            notificationManager.notify(111, notificationBuilder.build());
            // With the gallery sync preference on, the media scanner is asked to index the new
            // file.
            if (AppPrefs.isGallerySync())
                service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(filePath))));
        } else {
            if (downloadTask.startTime == null) {
                SocialRepository.logEvent("download_fail", downloadTask.url);
            } else {
                SocialRepository.logEvent("cut_fail", downloadTask.url);
                String key = downloadTask.startTime + " " + downloadTask.endTime + downloadTask.url.replaceFirst("https://", "");
                SocialRepository.logEvent("cut_fail_detail", key);
                Crashlytics.logException(new IllegalStateException(key));
            }
            // Any partial file left by the failed run is removed, and the database path is cleared
            // so the entry points at no file.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists())
                    file.delete();
            }
            AppServices.dbHelper.updateFilePath(downloadId, null);
            resultIntent.putExtra("_failed", true);
            // Cancel the progress notification; old platforms also need the side-channel cancel
            notificationManager.cancel(111);
        }
        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(resultIntent);
    }

}
