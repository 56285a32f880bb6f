package app.ui;

import android.text.TextUtils;

import d.c.a.d_2;
import d.c.a.e_2;

public class NativeErrorListener implements d_2 {

    public NativeErrorListener(MediaDownloader mediaDownloader) {
    }

    @Override
    public void a(e_2 event) {
        String msg = event.b;
        switch (event.a.ordinal()) {
            case 2:
            case 3:
                msg = event.b;
                if (!TextUtils.isEmpty(msg)) {
                    // keep URLs out of the reported message
                    msg = msg.replaceAll("http(s?)://\\S*", "https");
                    Analytics.logEvent("native_error", msg.substring(0, Math.min(msg.length(), 99)));
                }
                break;
            default:
                break;
        }
    }
}
