/*
 * Receives ffmpeg log messages and reports only fatal and error level ones as a "native_error"
 * event. The MediaDownloader passed to the constructor is not kept.
 */
package app.ui;

import android.text.TextUtils;

import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

public class NativeErrorListener implements LogCallback {

    public NativeErrorListener(MediaDownloader mediaDownloader) {
    }

    @Override
    public void apply(LogMessage event) {
        String msg = event.getText();
        switch (event.getLevel()) {
            case AV_LOG_FATAL:
            case AV_LOG_ERROR:
                if (!TextUtils.isEmpty(msg)) {
                    // keep URLs out of the reported message
                    msg = msg.replaceAll("http(s?)://\\S*", "https");
                    // The event text is capped at 99 characters, e.g. a 150-character message
                    // keeps its first 99.
                    SocialRepository.logEvent("native_error", msg.substring(0, Math.min(msg.length(), 99)));
                }
                break;
            default:
                break;
        }
    }
}
