/*
 * Builds an ffmpeg command line for a SavedVideo request, either copying the whole stream or
 * cutting between its start and end times. It runs the command synchronously into a folder on
 * external storage. runFfmpeg resolves the URL, picks a free file name, registers a log callback
 * once and a new progress callback on every call, then retries failed runs with growing delays
 * while retryEnabled stays set. sessionId holds the id of the run in progress, so cancelDownload
 * can tell whether to stop ffmpeg or only mark the database row as failed. Progress and the
 * outcome reach the caller through DownloadingListener.
 */
package app.ui;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.crashlytics.android.Crashlytics;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import app.dialog.AppServices;
import app.dialog.AppUtils;
import app.dialog.FileUtil;
import app.dialog.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

// Downloads or cuts media with ffmpeg into the Getto folder
public class MediaDownloader {

    /**
     * -1 means no run in progress. It holds the file id while ffmpeg runs and goes back to -1 once
     * execute returns.
     */
    public int sessionId = -1;
    /**
     * Allows a failed run to be retried. cancelDownload clears it; a call with tryNumber 3 sets it
     * again.
     */
    public boolean retryEnabled;
    /**
     * Created once and registered globally with Config, so later runs reuse the same instance.
     */
    public LogCallback ffmpegCallback;
    public String outputDir;

    public MediaDownloader(Context context) {
        new Handler();
        ensureOutputDir();
    }

    /**
     * Creates the Getto folder on external storage if it is missing, using mkdir, and records its
     * path in outputDir for buildFileName and buildPath.
     */
    public void ensureOutputDir() {
        File saveDir = new File(Environment.getExternalStorageDirectory() + "/Getto");
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        outputDir = saveDir.getPath();
    }

    /**
     * Only Dailymotion URLs are rewritten. The page is fetched with Jsoup, which follows
     * redirects, and the final location replaces the URL. Anything after the last ".mp4" is cut
     * off, e.g. ".../v.mp4?auth=x" becomes ".../v.mp4". On an IOException the error is logged and
     * the original URL is returned.
     */
    public final String resolveUrl(String url) {
        if (url.matches("^https://(www\\.)?dailymotion\\.com.*")) {
            try {
                Connection connection = Jsoup.connect(url);
                connection.ignoreContentType(true);
                url = connection.get().location();
                int mp4Index = url.lastIndexOf(".mp4");
                if (mp4Index >= 0) {
                    // 4 is the length of ".mp4", so the cut keeps the extension.
                    url = url.substring(0, 4 + mp4Index);
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
            } catch (StringIndexOutOfBoundsException e) {
                Crashlytics.logException(e);
            }
        }
        return url;
    }

    /**
     * tryNumber is the number of retries still allowed. Starting with 3 allows up to four
     * attempts, each calling itself recursively with one less.
     */
    public void runFfmpeg(int tryNumber, int fileId, SavedVideo request, DownloadingListener listener) {
        String outputFilePath = null;
        try {
            ensureOutputDir();
            request.mediaUrl = resolveUrl(request.mediaUrl);
            // Starting a run with tryNumber 3 turns retries back on, even after an earlier cancel.
            this.retryEnabled = this.retryEnabled | (tryNumber == 3);
            this.sessionId = fileId;

            outputFilePath = buildFileName(request.title);
            // Output files ending in .mpeg are forced to the vob muxer.
            String outputOptions = outputFilePath.endsWith(".mpeg") ? " -f vob" : "";
            // the user agent and output placeholders are replaced after splitting
            String cutOptions = request.startTime != null ?
                    String.format("%s -ss %1s -to %2s -i %3s -c copy -avoid_negative_ts 1 %4s -hide_banner",
                            "-y -reconnect 1 -reconnect_at_eof 1 -reconnect_streamed 1 -reconnect_delay_max 2 -user_agent {agent}",
                            request.startTime, request.endTime, request.mediaUrl, "outfile")
                    : String.format("%s -i %s%s -c copy %s -hide_banner",
                    "-y -reconnect 1 -reconnect_at_eof 1 -reconnect_streamed 1 -reconnect_delay_max 2 -user_agent {agent}",
                    request.mediaUrl, outputOptions, "outfile");
            // The command is split on spaces before the output path and user agent are inserted,
            // so spaces inside those two values stay within one argument.
            String[] command = cutOptions.split(" ");
            // "outfile" is second to last because -hide_banner always ends the command.
            command[command.length - 2] = outputFilePath;
            // Index 10 is the {agent} token. The tokens before it are -y, three reconnect flags
            // with their values, -reconnect_delay_max 2 and -user_agent, which fill positions 0 to
            // 9.
            command[10] = AppUtils.getUserAgent();
            if (ffmpegCallback == null) {
                ffmpegCallback = new NativeErrorListener(this);
                Config.enableLogCallback(ffmpegCallback);
            }
            // A new statistics callback on each call ties progress reports to this request and
            // listener.
            Config.enableStatisticsCallback(new ProgressListener(this, request, listener));
            // When the app is not unlocked, the method returns here without running ffmpeg and
            // without calling listener.finish.
            if (!Utils.isAppUnlocked()) {
                return;
            }
            // Runs synchronously. Together with Thread.sleep below, this blocks the calling thread
            // for the whole download.
            int rc = FFmpeg.execute(command);
            this.sessionId = -1;
            Config.enableStatisticsCallback(null);
            // Only real failures are retried. A cancel code goes straight to finish(false, path).
            if (rc != Config.RETURN_CODE_SUCCESS && rc != Config.RETURN_CODE_CANCEL) {
                if (tryNumber > 0) {
                    // The delay grows with each retry: 0 ms on try 3, 1400 ms on try 2, 2800 ms on
                    // try 1. Try 0 is the last attempt and is not retried.
                    Thread.sleep(1400 * (3 - tryNumber));
                    if (this.retryEnabled) {
                        // The partial file is deleted so the retry's buildFileName can reuse the
                        // same name instead of choosing a " (1)" variant.
                        if (!TextUtils.isEmpty(outputFilePath)) {
                            File file = new File(outputFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        runFfmpeg(tryNumber - 1, fileId, request, listener);
                        return;
                    }
                }
            }
            listener.finish(rc == Config.RETURN_CODE_SUCCESS, outputFilePath);
        } catch (Error | InterruptedException e) {
            listener.finish(false, null);
        }
    }

    /**
     * Returns true only when the id is not the running session and dbHelper.updateState succeeds.
     * For the running session, ffmpeg is cancelled and false is returned; clearing retryEnabled
     * also stops any pending retry of that run.
     */
    public boolean cancelDownload(int id) {
        if (id < 0) return false;
        this.retryEnabled = false;
        if (this.sessionId != id) return AppServices.dbHelper.updateState(id, "FAILED");
        try {
            SocialRepository.instance.analytics.logEvent("native_cancel", null);
            FFmpeg.cancel();
        } catch (Error error) {
        }
        return false;
    }

    public final String buildFileName(String suggestedTitle) {
        String fileNameSuffix = " (%d)";
        try {
            if (TextUtils.isEmpty(suggestedTitle)) {
                return buildPath(UUID.randomUUID().toString(), "mp4");
            }
            // Slashes become underscores so the title stays a single path segment inside
            // outputDir.
            suggestedTitle = suggestedTitle.replace('/', '_').replace('\\', '_');
            String extension = FileUtil.getExtension(suggestedTitle);
            if (TextUtils.isEmpty(extension)) {
                extension = "mp4";
            } else if (suggestedTitle.lastIndexOf(extension) == 1) {
                suggestedTitle = UUID.randomUUID().toString();
            } else {
                // Drops the extension and the one character before it, e.g. "clip.mp4" with "mp4"
                // becomes "clip".
                suggestedTitle = suggestedTitle.substring(0, suggestedTitle.lastIndexOf(extension) - 1);
            }


            int i = 1;
            final String name = suggestedTitle;
            String targetName = name;
            // Tries "name", then "name (1)", "name (2)" and so on, until no file with that name
            // and extension exists in outputDir.
            while (true) {
                File file = new File(outputDir + "/" + targetName + "." + extension);
                if (!file.exists()) {
                    break;
                }
                targetName = String.format(Locale.US, "%s" + fileNameSuffix, name, i++);
                // When "name (48)" is taken, i reaches 50, so a UUID is tried instead of "name
                // (49)". Later collisions continue with "name (50)" and up.
                if (i == 50) {
                    targetName = UUID.randomUUID().toString();
                }
            }
            return buildPath(targetName, extension);
        } catch (StringIndexOutOfBoundsException e) {
            SocialRepository.logEvent("a_file_name_ex", suggestedTitle);
            return buildPath(UUID.randomUUID().toString(), "mp4");
        }
    }

    @NonNull
    public final String buildPath(String name, String extension) {
        return outputDir + "/" + name + "." + extension;
    }

    /**
     * Receives progress as a whole percent from ProgressListener, and one finish call per run with
     * the success flag and output path. The path is null when an Error or interruption ended the
     * run.
     */
    public interface DownloadingListener {
        void updateProgress(int percent);

        void finish(boolean success, String filePath);
    }
}
