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
        switch (event.getLevel().ordinal()) {
            case 2:
            case 3:
                msg = event.getText();
                if (!TextUtils.isEmpty(msg)) {
                    // keep URLs out of the reported message
                    msg = msg.replaceAll("http(s?)://\\S*", "https");
                    SocialRepository.logEvent("native_error", msg.substring(0, Math.min(msg.length(), 99)));
                }
                break;
            default:
                break;
        }
    }
}
