/*
 * Drives the launched app through three system events (Wi-Fi switched off, an install-referrer
 * broadcast and a memory-trim callback) and checks each by what is on screen, what WifiManager
 * reports, or what Robolectric's ShadowLog holds under a tag. Tests clear ShadowLog before the
 * step they measure, so only that step's lines are counted.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.dialog.PlayerHolder;

public class NetworkTest extends AppTest {

	/**
	 * The message texts logged under tag since the last ShadowLog.clear(), in the order ShadowLog
	 * returns them.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void wifiOffShowsTheNoticeAndItsTapTurnsWifiOn() throws Exception {
		app.launch("");
		View notice = app.find("wifi_disabled");
		WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		assertFalse(notice.isShown());

		app.command("wifi off");
		assertTrue(notice.isShown());

		// the app turns Wi-Fi on, and the system tells so
		app.command("click wifi_disabled");
		assertTrue(manager.isWifiEnabled());
		assertFalse(notice.isShown());
	}

	@Test
	public void installReferrerIsLoggedAsTheUserPropertyAndTheEvent() throws Exception {
		app.launch("");
		// Drops the lines logged during launch so that only the broadcast's analytics lines are
		// compared.
		ShadowLog.clear();
		app.command("broadcast com.android.vending.INSTALL_REFERRER referrer=utm_source=google-play&utm_medium=organic");
		// The failure message is the whole list, so a missing line shows what was logged instead.
		assertTrue(logs("FirebaseAnalytics").toString(),
				logs("FirebaseAnalytics").contains("user property install_referrer=utm_source=google-play&utm_medium=organic"));
		assertTrue(logs("FirebaseAnalytics").contains("event organic_install"));

		// a paid install: the property only
		ShadowLog.clear();
		app.command("broadcast com.android.vending.INSTALL_REFERRER referrer=utm_source=ads&utm_medium=cpc");
		// Exact list equality: the one user-property line, with no organic_install event.
		assertEquals("[user property install_referrer=utm_source=ads&utm_medium=cpc]", logs("FirebaseAnalytics").toString());
	}

	@Test
	public void trimMemoryReleasesEveryPooledPlayer() throws Exception {
		app.launch("");
		PlayerHolder holder = PlayerHolder.INSTANCE;
		// two players taken and handed back, as the player views do
		SimpleExoPlayer first = holder.acquirePlayer();
		SimpleExoPlayer second = holder.acquirePlayer();
		holder.releasePlayer(first);
		holder.releasePlayer(second);

		ShadowLog.clear();
		// At TRIM_MEMORY_RUNNING_LOW no ExoPlayerImpl line may be logged, so neither pooled player
		// has been released yet.
		app.top().getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		assertTrue(logs("ExoPlayerImpl").isEmpty());

		// At TRIM_MEMORY_BACKGROUND the pool is emptied: acquire gives null, and one "Release "
		// line is logged per pooled player, two here.
		app.top().getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
		assertNull(holder.pool.acquire());
		assertEquals(2, logs("ExoPlayerImpl").stream().filter(m -> m.startsWith("Release ")).count());
	}
}
