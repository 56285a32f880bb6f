/*
 * Passes each received intent to the application's network state. It sends a global "wifi_state"
 * broadcast only when the connected flag changes, so repeated intents with no change stay silent.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.video.downloader.SelfApplication;

public class WifiStateReceiver extends BroadcastReceiver {

    public final SelfApplication app;

    public WifiStateReceiver(SelfApplication app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before handleIntent, so the old flag can be compared with the new one.
        boolean wasConnected = SelfApplication.getNetworkState(app).connected;
        SelfApplication.getNetworkState(app).handleIntent(intent);
        boolean nowConnected = SelfApplication.getNetworkState(app).connected;
        if (wasConnected != nowConnected) {
            app.sendBroadcast(new Intent("wifi_state"));
        }
    }
}
