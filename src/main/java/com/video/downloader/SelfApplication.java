/*
 * Sets up process-wide state at startup and keeps a static instance for other code to use.
 * onCreate loads the settings flags, sets the config and rating callback, starts services and the
 * blocklist load, and registers a Wi-Fi receiver along with a WifiState snapshot. It also loads
 * the stored id list, resets or restores the usage counter, and installs a Picasso singleton that
 * uses a caching downloader. onTrimMemory drains the player pool, and resetState clears the dirty
 * flag, the id list and two AppPrefs values.
 */
package com.video.downloader;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.dialog.AppConfig;
import app.dialog.AppServices;
import app.dialog.HostBlocklist;
import app.dialog.PlayerHolder;
import app.dialog.WifiState;
import app.ui.AppPrefs;
import app.ui.CachingDownloader;
import app.ui.DailyPicCache;
import app.ui.RateCallback;
import app.ui.WifiStateReceiver;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class SelfApplication extends Application {

	public static boolean isReady;

	public boolean dirty;
	public int[] idList;

	public static SelfApplication instance;

	public WifiState networkState;

	/**
	 * Returns true when any active network exists, not only Wi-Fi; a missing ConnectivityManager
	 * counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		return connectivityManager.getActiveNetworkInfo() != null;
	}

	public boolean hasActiveWifi() {
		return networkState.connected || networkState.connecting;
	}

	public static WifiState getNetworkState(SelfApplication instance) {
		return instance.networkState;
	}


	public static boolean hasIds() {
		return instance.idList != null && instance.idList.length > 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set first, because loadAllPreferences reads SelfApplication.instance to reach
		// the shared preferences.
		SelfApplication.instance = this;

		SettingsActivity.loadAllPreferences();

		AppConfig.config = new AppConfig.Config(2, 8);

		AppConfig.callback = new RateCallback(this);

		AppServices.init(this);
		HostBlocklist.loadBlocklistAsync(this);

		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		// Created before the receiver is registered, so the object already exists when the first
		// broadcast arrives.
		networkState = new WifiState((WifiManager) this.getSystemService(WIFI_SERVICE));
		registerReceiver(new WifiStateReceiver(this), filter);

		WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);

		// True when getConnectionInfo returns a value; false when no WifiManager is available.
		networkState.connected = wifiManager != null && wifiManager.getConnectionInfo() != null;
		instance.idList = AppPrefs.getPatternPass();

		// Resets the usage counter once the usage period has passed.
		SharedPreferences preferences = DailyPicCache.getPreferences();
		Date date = new Date(preferences.getLong("recent_usage_date", 0L));
		// A missing date reads as 0, so the elapsed time is the full epoch time. Once usagePeriod
		// has passed, the date and the count restart together; otherwise the stored count is
		// reused.
		if (System.currentTimeMillis() - date.getTime() > DailyPicCache.usagePeriod) {
			preferences.edit().putLong("recent_usage_date", System.currentTimeMillis()).putInt("recent_usage_count", 0)
					.apply();
			DailyPicCache.recentUsageCount = 0;
		} else {
			DailyPicCache.recentUsageCount = preferences.getInt("recent_usage_count", 0);
		}

		Context applicationContext = getApplicationContext();
		CachingDownloader downloader = new CachingDownloader(this);
		// Picasso accepts a singleton only once per process, so this must run before any code
		// fetches the default instance.
		Picasso.setSingletonInstance(new Picasso.Builder(applicationContext).downloader(downloader).build());
		AppPrefs.loadRateSettings();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Higher levels such as MODERATE and COMPLETE also release players.
		if (level >= TRIM_MEMORY_BACKGROUND) {
			// Releases every pooled player.
			PlayerHolder playerHolder = PlayerHolder.INSTANCE;
			// Takes players out of the pool one at a time and releases each; the null from an
			// empty pool ends the method.
			if (playerHolder != null) while (true) {
				SimpleExoPlayer player = playerHolder.pool.acquire();
				if (player == null) {
					return;
				}

				player.release();
			}

		}
	}



	/**
	 * Depends on onCreate having already set instance.
	 */
	public static void resetState() {
		instance.dirty = false;
		instance.idList = null;
		AppPrefs.clearPatternPass();
		AppPrefs.clearPatternPassDigit();
	}
}
