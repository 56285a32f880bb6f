/*
 * Tracks files handed to the Android DownloadManager and reports what happens to them through
 * local "splity.intent.action" broadcasts and database updates. startDownload writes or reuses a
 * database entry on the database executor. enqueueDownload then picks a free file name, enqueues
 * the request and maps the system download id to the entry id in downloadIds. While that map is
 * non-empty, pollTask runs on handler about once a second to broadcast percent progress, and
 * DownloadReceiver calls checkCompletedDownloads to broadcast success or failure and drop finished
 * ids.
 */
package app.dialog;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Tasks;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import app.ui.AppPrefs;
import app.ui.SavedVideo;
import app.ui.SocialRepository;


import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class DownloadTracker {
    /**
     * Used by checkCompletedDownloads, pollProgress and enqueueDownload without a null check, so
     * it and handler must be assigned before any of them runs; nothing in this class assigns them.
     */
    public DownloadManager downloadManager;
    /**
     * Maps a system download id to a database entry id; an id stays here until forgetDownload
     * removes it, and polling stops once the map is empty.
     */
    public HashMap<Long, Integer> downloadIds = new HashMap<>();
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * True while pollTask is posted or repeating; schedulePoll and enqueueDownload check it so
     * that only one poll chain runs at a time.
     */
    public boolean pollScheduled = false;
    /**
     * Reused for every progress broadcast; its "_id" and "_progress" extras are overwritten on
     * each send.
     */
    public Intent progressIntent = new Intent("splity.intent.action");
    public BroadcastReceiver receiver = new DownloadReceiver(this);
    public Runnable pollTask = new ProgressPollTask(this);

    public static DownloadTracker instance = null;

    /**
     * Reports an entry as failed: logs a cancel event, broadcasts "_failed" for the entry id and
     * clears the entry's stored file path.
     */
    public final void notifyFailure(int downloadId) {
        SocialRepository.instance.analytics.logEvent("android_download_cancel", null);
        Intent intent = new Intent("splity.intent.action");
        intent.putExtra("_id", downloadId);
        intent.putExtra("_failed", true);
        LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(intent);
        AppServices.dbHelper.updateFilePath(downloadId, null);
    }

    /**
     * Removes the id from the map and from the "dload_state" preferences, where it is keyed by the
     * id's decimal string; apply writes asynchronously.
     */
    public final void forgetDownload(long downloadId) {
        downloadIds.remove(downloadId);
        SharedPreferences.Editor prefs = SelfApplication.instance.getSharedPreferences("dload_state", Context.MODE_PRIVATE)
                .edit().remove(String.valueOf(downloadId));
        prefs.apply();
    }

    /**
     * Queries only tracked ids whose status is successful or failed, so pending and running
     * downloads are left alone; nothing happens when no ids are tracked.
     */
    public final void checkCompletedDownloads() {
        if (!downloadIds.isEmpty()) {
            long[] ids = Utils.toLongArray(downloadIds.keySet());
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(ids);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);

            Cursor cursor = downloadManager.query(query);

            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                Integer id = downloadIds.get(downloadId);
                if (id == null)
                    continue;

                //true successful, false failed
                boolean successful = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                Intent intent = new Intent("splity.intent.action");
                intent.putExtra("_id", id.intValue());

                if (successful) {
                    SocialRepository.instance.analytics.logEvent("android_download_success", null);

                    String pathUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri fileUri = Uri.parse(pathUri);
                    String filePath = fileUri.getPath();

                    String scheme = fileUri.getScheme();
                    if (!"file".equals(scheme)) {
                        String wtf = "wtf_" + scheme;
                        SocialRepository.instance.analytics.logEvent(wtf, null);
                    }

                    // full file path
                    intent.putExtra("_file_name", filePath);
                    AppServices.dbHelper.updateFilePath(id, filePath);

                    // With gallery sync on, the media scanner is asked to index the new file so
                    // that it appears in gallery apps.
                    if (AppPrefs.isGallerySync()) {
                        SelfApplication.instance.sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }

                } else {
                    Toast.makeText(SelfApplication.instance, R.string.error_text_unknown, Toast.LENGTH_SHORT).show();

                    SocialRepository.instance.analytics.logEvent("android_download_fail", null);
                    intent.putExtra("_failed", true);
                    AppServices.dbHelper.updateFilePath(id, null);
                }

                // Each finished row gets exactly one broadcast and is then forgotten, so a later
                // check or poll never reports it again.
                LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(intent);
                forgetDownload(downloadId);
            }
            cursor.close();
        }
    }

    public final void schedulePoll() {
        if (!pollScheduled) {
            handler.post(pollTask);
            pollScheduled = true;
        }
    }

    /**
     * Removes any pending run; ProgressPollTask sees the cleared flag and does not post again.
     */
    public final void stopPoll() {
        handler.removeCallbacks(pollTask);
        pollScheduled = false;
    }

    /**
     * One poll step, run on handler. It stops polling when nothing is tracked or no tracked
     * download is still active; otherwise it broadcasts each active download's percentage.
     * Completion is not reported here.
     */
    public static void pollProgress(DownloadTracker tracker) {
        if (tracker.downloadIds.isEmpty()) {
            tracker.stopPoll();
        } else {
            DownloadManager.Query query = new DownloadManager.Query();
            // The complement of the two final status flags keeps every other status bit, such as
            // pending, running and paused.
            query.setFilterByStatus(~(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED));
            query.setFilterById(Utils.toLongArray(tracker.downloadIds.keySet()));
            Cursor cursor = tracker.downloadManager.query(query);

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    tracker.stopPoll();
                } else {
                    do {
                        long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        Integer id = tracker.downloadIds.get(downloadId);
                        if (id != null) {
                            long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            // Total size is -1 until the server reports it; such rows are skipped
                            // so that division never uses a non-positive total.
                            if (totalSize > 0) {
                                // Float percentage truncated to int, e.g. 3,000,000 of 12,000,000
                                // bytes gives 25; a value of 0 is not broadcast.
                                int progress = (int) ((bytesSoFar * 1f / totalSize) * 100f);
                                if (progress > 0) {
                                    tracker.progressIntent.putExtra("_id", id.intValue());
                                    tracker.progressIntent.putExtra("_progress", progress);
                                    LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(tracker.progressIntent);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns false only when no tracker instance exists, and otherwise true as soon as the work
     * is queued, before any download starts. A non-negative id reuses that entry after resetting
     * its state to "PENDING"; a negative id inserts a new entry built from download.
     */
    public static boolean startDownload(final SavedVideo download, final int id) {
        if (instance == null) {
            SocialRepository.instance.analytics.logEvent("wtf_download_manager", null);
            return false;
        }

        SocialRepository.logEvent("video_save_and", download.url);
        Tasks.call(TaskManager.dbExecutor, () -> {
            if (id >= 0) {
                AppServices.dbHelper.updateState(id, "PENDING");
                return id;
            }
            String mediaUrl = download.mediaUrl;
            String hostUrl = download.url;
            String title = download.title;
            long duration = download.durationMs;
            String startParam = download.startTime;
            String endParam;
            String params;
            // Trim params are stored as "start--end", e.g. "10--20", only when both ends are set;
            // otherwise an empty string is stored.
            if (startParam != null && (endParam = download.endTime) != null) {
                params = String.format("%s--%s", startParam, endParam);
            } else {
                params = "";
            }
            String videoData = download.videoData;
            SQLiteDatabase database = AppServices.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("url", mediaUrl);
            values.put("hostUrl", hostUrl);
            values.put("filePath", (String) null);
            values.put("params", params);
            values.put("state", "PENDING");
            values.put("duration", Long.valueOf(duration));
            values.put("videoData", videoData);
            // insert returns -1 on failure, and the success listener below skips that value.
            return (int) database.insert("entry", null, values);
        }).addOnSuccessListener(entryId -> {
            if (entryId >= 0) {
                instance.enqueueDownload(entryId);
            }
        });

        return true;
    }

    /**
     * Builds a destination file for the stored entry, enqueues it with DownloadManager and starts
     * polling. A missing entry is logged and ignored; an enqueue error clears the entry's file
     * path.
     */
    public final void enqueueDownload(int entryId) {
        TaskDatabase.DBModel entry = AppServices.dbHelper.getEntry(entryId);
        if (entry == null) {
            SocialRepository.instance.analytics.logEvent("wtf_model_is_null", null);
            return;
        }

        Uri uri = Uri.parse(entry.url);

        String fileName = entry.title;

        File path = new File(Environment.getExternalStorageDirectory() + "/Getto");
        String filePath;
        // Files go to a "Getto" folder on external storage; if that folder is missing and cannot
        // be created, the public Downloads folder is used instead.
        if (!path.exists() && !path.mkdir()) {
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        } else {
            filePath = path.getPath();
        }

        // Number of same file names
        int count = 1;

        try {
            if (!TextUtils.isEmpty(fileName)) {
                String ext = FileUtil.getExtension(fileName);
                if (TextUtils.isEmpty(ext)) {
                    ext = "mp4";
                } else {
                    // Contains only extension
                    if (fileName.lastIndexOf(ext) == 1) {
                        fileName = UUID.randomUUID().toString();
                    } else {
                        // The name is cut at the last occurrence of the extension. Example:
                        // "clip.mp4" gives "clip". When it occurs at index 0, substring throws and
                        // the catch below applies.
                        fileName = fileName.substring(0, fileName.lastIndexOf(ext) - 1);
                    }
                }

                String currFileName = fileName;
                // Appends " (n)" until the name is free: "clip" becomes "clip (1)", "clip (2)" and
                // so on. If "clip (48)" is also taken, a random UUID is tried instead of "clip
                // (49)".
                while (new File(filePath + "/" + currFileName + "." + ext).exists()) {
                    currFileName = String.format(Locale.US, "%s (%d)", fileName, count++);
                    if (count == 50) {
                        currFileName = UUID.randomUUID().toString();
                    }
                }
                fileName = FileUtil.buildPath(filePath, currFileName, ext);
            } else {
                fileName = FileUtil.buildPath(filePath, UUID.randomUUID().toString(), "mp4");
            }
        } catch (StringIndexOutOfBoundsException e) {
            SocialRepository.logEvent("a_file_name_ex", fileName);
            fileName = FileUtil.buildPath(filePath, UUID.randomUUID().toString(), "mp4");
        }

        File file = new File(fileName);
        try {
            // The request is hidden from the system Downloads UI, sent with the app's user agent,
            // allowed on Wi-Fi or mobile data, and titled with the final file name.
            long downloadId = downloadManager.enqueue(new DownloadManager.Request(uri)
                    .setVisibleInDownloadsUi(false)
                    .addRequestHeader("User-Agent", AppUtils.getUserAgent())
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setTitle(file.getName())
                    .setDestinationUri(Uri.fromFile(file)));
            downloadIds.put(downloadId, entryId);
            if (!pollScheduled) {
                handler.post(pollTask);
                pollScheduled = true;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            String msg = e.getMessage();
            msg = msg + " " + entry.url + " " + file.getAbsolutePath();
            Crashlytics.logException(new IllegalStateException(msg));
            Toast.makeText(SelfApplication.instance, R.string.error_text_unknown, Toast.LENGTH_SHORT).show();
            AppServices.dbHelper.updateFilePath(entryId, null);
        }
    }

}
