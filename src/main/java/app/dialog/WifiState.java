/*
 * Keeps a snapshot of Wi-Fi status, updated from system broadcast intents. handleIntent checks the
 * action and updates either the adapter state, the connection flags or the signal fields, and
 * leaves the other fields untouched. Callers feed it WIFI_STATE_CHANGED, STATE_CHANGE and
 * RSSI_CHANGED intents; any other action changes nothing.
 */
package app.dialog;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiState {
    public final WifiManager wifiMgr;
    public boolean connected;
    public boolean connecting;
    public int rssi;
    public int signalLevel;
    public int wifiState;

    public WifiState(WifiManager wifiManager) {
        this.wifiMgr = wifiManager;
    }

    public void handleIntent(Intent intent) {
        // The intent must carry an action, because equals is called on it directly.
        String action = intent.getAction();
        if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // A missing extra gives WIFI_STATE_UNKNOWN.
            this.wifiState = intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
        } else if (action.equals("android.net.wifi.STATE_CHANGE")) {
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            // connecting is true only while the network is coming up but not yet connected. A
            // missing networkInfo clears both flags.
            this.connecting = networkInfo != null && !networkInfo.isConnected() && networkInfo.isConnectedOrConnecting();
            this.connected = networkInfo != null && networkInfo.isConnected();
            if (this.connected) {
                WifiInfo wifiInfo;
                // The intent's own wifiInfo extra is used first, and the manager's current
                // connection info is the fallback.
                if (intent.getParcelableExtra("wifiInfo") != null) {
                    wifiInfo = intent.getParcelableExtra("wifiInfo");
                } else {
                    wifiInfo = this.wifiMgr.getConnectionInfo();
                }
                if (wifiInfo == null || wifiInfo.getSSID() != null) {
                    return;
                }
                List<WifiConfiguration> configuredNetworks = this.wifiMgr.getConfiguredNetworks();
                int size = configuredNetworks.size();
                for (int i = 0; i < size; i++) {
                    if (configuredNetworks.get(i).networkId == wifiInfo.getNetworkId()) {
                        break;
                    }
                }
            }
        } else if (!action.equals("android.net.wifi.RSSI_CHANGED")) {
        } else {
            // A missing newRssi reads as -200. calculateSignalLevel with 5 levels maps the RSSI to
            // a level from 0 to 4, and -200 gives 0.
            this.rssi = intent.getIntExtra("newRssi", -200);
            this.signalLevel = WifiManager.calculateSignalLevel(this.rssi, 5);
        }
    }
}
