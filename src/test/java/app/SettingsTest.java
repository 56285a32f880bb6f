/*
 * Covers the settings side of the app: a multi-finger gesture opens developer settings whose rows
 * set static flags and stored preferences, the help button sends a clip to an installed tool, and
 * the settings screen opens rating, privacy and lock. The rate prompt is checked against launch
 * counts, days passed (simulated by moving stored dates back) and the stars given, and a forced
 * rating gate is checked before archive links and downloads. The static flags are reset after each
 * test; preferences are read back to confirm what a click stored.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.PrivacyActivity;
import com.video.downloader.SelfApplication;
import com.video.downloader.SettingsActivity;
import com.video.downloader.SettingsViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import app.dialog.AppConfig;
import app.dialog.AppServices;

/** Job 9 (settings) and the rate prompt of job 10. */
public class SettingsTest extends AppTest {

	/** The developer flags are static; a new process starts with them off. */
	@After
	public void newProcess() {
		// These flags are static and outlive the test in the same JVM, so each test starts with
		// all three false.
		SettingsActivity.showYoutube = SettingsActivity.forceFirebase = SettingsActivity.helpButton = false;
	}

	/**
	 * Writes one finished row straight into the "entry" table, giving the download list an item
	 * without a real download.
	 */
	static void oneDownload() {
		ContentValues row = new ContentValues();
		row.put("title", "clip.mp4");
		row.put("state", "FINISHED");
		row.put("filePath", "/sdcard/Getto/clip.mp4");
		AppServices.dbHelper.getWritableDatabase().insert("entry", null, row);
	}

	/**
	 * The default shared preferences, where the settings rows and the gallery checkbox store their
	 * values.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void eggGestureOpensTheDeveloperSettingsWhoseBoxesSetTheFlags() throws Exception {
		app.launch("");
		// two fingers put down beside the left and right edges at mid-height, then each dragged far across and down or up
		app.command("swipe egg 0.005,0.5+0.995,0.5 0.3,0.7+0.7,0.3 0.6,0.98+0.4,0.02");
		assertNotNull("confirm dialog", app.latestDialog());
		// Confirms the dialog that the gesture brought up.
		app.command("click android:button1");
		assertTrue(app.top() instanceof SettingsActivity);
		// the rows: username, show_youtube, force_firebase, help_button
		app.command("pick list 1");
		assertTrue(prefs().getBoolean("show_youtube", false));
		assertTrue(SettingsActivity.showYoutube);
		// Row 3 is help_button; force_firebase, untouched, must stay false.
		app.command("pick list 3");
		assertTrue(prefs().getBoolean("help_button", false));
		assertTrue(SettingsActivity.helpButton);
		assertFalse(SettingsActivity.forceFirebase);
		// A second pick of the same row clears the flag, in preferences and in the static field
		// alike.
		app.command("pick list 1");
		assertFalse(prefs().getBoolean("show_youtube", true));
		assertFalse(SettingsActivity.showYoutube);
	}

	/** Serves a page naming one clip, copies its link and waits for the editor to list the clip. */
	private void copyPageWithAClip(String page) throws Exception {
		// The clip route and the page's anchor to it give the editor one clip; the page title "A
		// clip" later comes back as slash_title.
		LocalWeb.serve(DownloadTest.MEDIA, LocalWeb.video(2));
		LocalWeb.serve(page, "text/html", "<html><head><title>A clip</title></head><body><a href=\""
				+ DownloadTest.MEDIA + "\">clip</a></body></html>");
		app.command("copy " + page);
		// Polls up to 100 times at 100 ms, about ten seconds, for the result list.
		for (int i = 0; i < 100 && !DownloadTest.shown(app, "links_result"); i++) {
			app.settle(100);
		}
	}

	@Test
	public void helpButtonSendsTheShownClipToTheInstalledDataToolAndGoesAfterTwoSeconds() throws Exception {
		app.launch("");
		app.command("swipe egg 0.005,0.5+0.995,0.5 0.3,0.7+0.7,0.3 0.6,0.98+0.4,0.02");
		app.command("click android:button1");
		app.command("pick list 3");
		app.command("back");
		copyPageWithAClip(DownloadTest.PAGE);
		assertTrue(DownloadTest.shown(app, "links_result"));
		// With help_button on but no data tool installed, no Send Data button appears.
		assertFalse(DownloadTest.shown(app, "Send Data"));
		app.command("back");
		app.command("install com.sample.datatool");
		String again = "https://page.example/clips/again.html";
		copyPageWithAClip(again);
		app.command("click Send Data");
		// The last intent the app sent, which is the one the click produced.
		Intent sent = app.sent.get(app.sent.size() - 1);
		assertEquals("com.videolink.cutter.view", sent.getAction());
		assertEquals("A clip", sent.getStringExtra("slash_title"));
		assertEquals(DownloadTest.MEDIA, sent.getStringExtra("slash_url"));
		// slash_host carries the whole page URL, not just its host.
		assertEquals(again, sent.getStringExtra("slash_host"));
		// 2.5 seconds is past the two seconds after which the button goes.
		app.command("wait 2500");
		assertFalse(DownloadTest.shown(app, "Send Data"));
	}

	/** An application whose stored settings are those a person ticked before this start. */
	public static class StartWithTickedFlags extends SelfApplication {
		@Override
		public void onCreate() {
			// commit() writes synchronously before super.onCreate(), so the stored flags are
			// already present when the app reads them at start.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_youtube", true)
					.putBoolean("force_firebase", true).putBoolean("help_button", false).commit();
			super.onCreate();
		}
	}

	@Test
	@Config(application = StartWithTickedFlags.class)
	public void storedFlagsAreReadAtStart() throws Exception {
		app.launch("");
		assertTrue(SettingsActivity.showYoutube);
		assertTrue(SettingsActivity.forceFirebase);
		assertFalse(SettingsActivity.helpButton);
	}

	@Test
	public void settingsScreenOpensLockRatePrivacyAndKeepsGallerySync() throws Exception {
		oneDownload();
		app.launch("");
		app.command("click ready_icon");
		app.command("click settings_v");
		assertTrue(app.top() instanceof SettingsViewActivity);
		app.command("click rate_us");
		assertEquals("market://details?id=cut.video.downloader", app.sent.get(app.sent.size() - 1).getDataString());
		app.command("click privacy_policy");
		assertTrue(app.top() instanceof PrivacyActivity);
		TextView policy = (TextView) app.find("policy_text");
		assertTrue(policy.isShown());
		assertTrue(policy.getText().toString().contains("crash reports to a crash reporting service"));
		app.command("back");
		assertTrue(app.top() instanceof SettingsViewActivity);
		CheckBox sync = (CheckBox) app.find("sync_checkbox");
		// Sync starts ticked; one click stores false under gallery_sync.
		assertTrue(sync.isChecked());
		app.command("click sync_checkbox");
		assertFalse(prefs().getBoolean("gallery_sync", true));
		app.command("click settings_pass");
		assertNotNull(app.find("pattern_helper"));
	}

	/**
	 * The rate prompt is looked for after the list is opened and left, so every rate test ends a
	 * launch with this.
	 */
	private void openAndLeaveTheDownloadList() throws Exception {
		app.command("click ready_icon");
		app.command("wait 300");
		app.command("click ready_icon");
	}

	@Test
	public void ratePromptComesAtTheEighthLaunchAndFiveStarsSendTheStoreIntent() throws Exception {
		remoteConfig("{\"system_defined\": true}");
		oneDownload();
		// Seven launches, and leaving the list after the seventh, bring no prompt; the eighth
		// launch does.
		for (int launch = 1; launch < 8; launch++) {
			app.launch("");
		}
		openAndLeaveTheDownloadList();
		assertFalse(DownloadTest.shown(app, "rate_stars"));
		app.launch("");
		openAndLeaveTheDownloadList();
		assertTrue(DownloadTest.shown(app, "rate_stars"));
		((RatingBar) app.find("rate_stars")).setRating(5);
		// Five stars send the user to the store listing and hide the prompt, and the later launch
		// shows it no more.
		app.command("click rate_us");
		assertFalse(DownloadTest.shown(app, "rate_stars"));
		assertEquals("market://details?id=cut.video.downloader", app.sent.get(app.sent.size() - 1).getDataString());
		app.launch("");
		openAndLeaveTheDownloadList();
		assertFalse(DownloadTest.shown(app, "rate_stars"));
	}

	/** Moves the first counted launch and the last "later" back by two days, as two days passing would. */
	private static void twoDaysPass() {
		SharedPreferences prompt = AppConfig.prefs(RuntimeEnvironment.getApplication());
		// Two days plus one second (172,801,000 ms), so the gap is past two days rather than
		// exactly two.
		long back = TimeUnit.DAYS.toMillis(2) + 1000;
		prompt.edit().putLong(AppConfig.KEY_FIRST_DATE, prompt.getLong(AppConfig.KEY_FIRST_DATE, 0) - back)
				.putLong(AppConfig.KEY_LAST_DATE, Math.max(0, prompt.getLong(AppConfig.KEY_LAST_DATE, 0) - back)).commit();
	}

	@Test
	public void ratePromptComesTwoDaysAfterFirstLaunchAndLaterAndFewStarsAskForFeedback() throws Exception {
		remoteConfig("{\"system_defined\": true}");
		oneDownload();
		app.launch("");
		openAndLeaveTheDownloadList();
		// On the first launch the two days have not passed, so no prompt.
		assertFalse(DownloadTest.shown(app, "rate_stars"));
		twoDaysPass();
		app.launch("");
		openAndLeaveTheDownloadList();
		assertTrue(DownloadTest.shown(app, "rate_stars"));
		// "Later" hides the prompt; on the next launch, with no time passed, it stays away.
		app.command("click rate_later");
		assertFalse(DownloadTest.shown(app, "rate_stars"));
		app.launch("");
		openAndLeaveTheDownloadList();
		assertFalse(DownloadTest.shown(app, "rate_stars"));
		twoDaysPass();
		app.launch("");
		openAndLeaveTheDownloadList();
		assertTrue(DownloadTest.shown(app, "rate_stars"));
		((RatingBar) app.find("rate_stars")).setRating(2);
		// Two stars lead to the feedback form instead of the store, and the text typed there
		// appears in the log.
		app.command("click rate_us");
		app.command("type feedback too many ads");
		app.command("click submit");
		assertTrue(ShadowLog.getLogs().toString().contains("too many ads"));
		// After feedback, two more days bring no prompt.
		twoDaysPass();
		app.launch("");
		openAndLeaveTheDownloadList();
		assertFalse(DownloadTest.shown(app, "rate_stars"));
	}

	/**
	 * Registered with its query, so LocalWeb answers only this exact watch URL.
	 */
	private static final String WATCH = "https://www.youtube.com/watch?v=catvideo001";

	private boolean premiumGateShown() {
		try {
			// app.find throwing IllegalArgumentException is taken to mean the gate is not on
			// screen.
			return app.find("rate_msg").isShown() && ((TextView) app.find("rate_msg")).getText().toString().startsWith("This is a premium feature.");
		} catch (IllegalArgumentException notOnScreen) {
			return false;
		}
	}

	/** The get button, once the editor shows its trimmer, with storage allowed. */
	private void get() throws Exception {
		// Waits up to about ten seconds for the trimmer, settles one second more, and grants
		// storage before the get button is clicked.
		for (int i = 0; i < 100 && !DownloadTest.shown(app, "bottom_trimmer"); i++) {
			app.settle(100);
		}
		app.settle(1000);
		app.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.command("click get_me_button");
	}

	/** A YouTube link's archive search: the links it finds, or the gate over them. */
	private void archiveSearch() throws Exception {
		app.command("submit link_edit " + WATCH);
		// The submitted watch link is loaded as a page, played, and then searched in the archive;
		// three seconds let the lookup finish.
		app.command("page " + WATCH);
		app.command("click play_button");
		app.command("click archive_search");
		app.settle(3000);
		app.command("show");
	}

	private void serveWatchPage() throws Exception {
		LocalWeb.serve("https://media.example/yt/18.mp4", LocalWeb.video(2));
		// The watch page holds one format, itag 18, pointing at the locally served two-second
		// clip.
		LocalWeb.serve(WATCH, "text/html", "<html><head><title>Cat video - YouTube</title></head><body><script>"
				+ "var ytInitialPlayerResponse = {\"streamingData\":{\"formats\":[{\"itag\":18,\"url\":\"https://media.example/yt/18.mp4\"}]},"
				+ "\"videoDetails\":{\"title\":\"Cat video\"}};</script></body></html>");
	}

	private boolean linksShown() {
		try {
			// True only when the result list shows exactly one link.
			return ((RecyclerView) app.find("links_result")).getAdapter().getItemCount() == 1;
		} catch (IllegalArgumentException notOnScreen) {
			return false;
		}
	}

	@Test
	public void forceRateGateStandsBeforeArchiveLinksUntilFeedback() throws Exception {
		// Forced rating with the archive shown and processed: the gate stands over the links until
		// feedback is given.
		remoteConfig("{\"force_rate\": true, \"show_archive\": true, \"process_archive\": true}");
		serveWatchPage();
		app.launch("");
		archiveSearch();
		assertTrue(premiumGateShown());
		assertFalse(linksShown());
		((RatingBar) app.find("rate_stars")).setRating(3);
		app.command("click rate_us");
		app.command("type feedback more formats please");
		app.command("click submit");
		// Feedback stores force_rate_optout, which lifts the gate at once for the links already
		// found.
		assertTrue(prefs().getBoolean("force_rate_optout", false));
		assertTrue(linksShown());
		app.command("back");
		// lifted: the next archive search gives its links at once
		archiveSearch();
		assertFalse(premiumGateShown());
		assertTrue(linksShown());
	}

	@Test
	public void forceRateGateStandsBeforeDownloadsUntilFeedback() throws Exception {
		remoteConfig("{\"force_rate\": true, \"show_rate_before_download\": true, \"show_archive\": true, \"process_archive\": true,"
				+ " \"open_video_on_cancel\": true}");
		serveWatchPage();
		app.launch("");
		// "later" lets the links through here (open_video_on_cancel), but not their download
		archiveSearch();
		app.command("click rate_later");
		assertTrue(linksShown());
		get();
		// The gate comes back at the download; "later" here leaves the download unsaved, so no
		// "video_save" line is logged.
		assertTrue(premiumGateShown());
		app.command("click rate_later");
		assertFalse(ShadowLog.getLogs().toString().contains("video_save"));
		app.command("back");
		// feedback lifts it
		archiveSearch();
		((RatingBar) app.find("rate_stars")).setRating(2);
		app.command("click rate_us");
		app.command("type feedback more formats please");
		app.command("click submit");
		get();
		assertFalse(premiumGateShown());
		// With feedback given, the download proceeds and logs video_save.
		assertTrue(ShadowLog.getLogs().toString().contains("video_save"));
	}
}
