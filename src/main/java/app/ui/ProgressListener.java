/*
 * Converts each ffmpeg statistics update into a whole percentage of the request's duration and
 * passes it to the DownloadingListener.
 */
package app.ui;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.exoplayer2.C;

import java.math.BigDecimal;

public class ProgressListener implements StatisticsCallback {

    public final SavedVideo request;
    public final MediaDownloader.DownloadingListener listener;

    public ProgressListener(MediaDownloader mediaDownloader, SavedVideo request, MediaDownloader.DownloadingListener listener) {

        this.request = request;
        this.listener = listener;
    }

    @Override
    public void apply(Statistics statistics) {
        if (statistics == null) return;
        int pos = statistics.getTime();
        long duration = request.durationMs;
        // unknown duration: estimate one from the current position
        if (duration == 0 || duration == C.TIME_UNSET) {
            // For example, pos 45000 gives (2 + 1) * 20000 = 60000, so 75%. The estimate is always
            // above pos, so the percent stays at or below 100.
            duration = (pos / 20000 + 1) * 20000;
        }
        // Rounds half up to a whole number, e.g. 2 of 3 gives 67. A zero-length duration cannot
        // reach this line because of the estimate above.
        int percent = (new BigDecimal(pos)).multiply(new BigDecimal(100)).divide(new BigDecimal(duration), 0, BigDecimal.ROUND_HALF_UP).intValue();
        listener.updateProgress(percent);
    }
}
