package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.dialog.AppServices;
import app.dialog.DownloadTracker;
import app.ui.SavedVideo;
import okhttp3.mockwebserver.MockResponse;
import start.Start;

public class DownloadTest extends AppTest {

	static final String PAGE = "https://page.example/clips/get.html";
	// ffmpeg resolves names through the system, not the test's hosts file, so the media it reads are on localhost
	static final String MEDIA = "https://localhost/media/clip.mp4";

	/** The video stream's length in seconds, by ffprobe. */
	static double duration(File file) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=duration",
				"-of", "csv=p=0", file.getPath()).trim());
	}

	static String run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/** Serves the clip and a page that links it, shares the page with the app and waits for the trim panel. */
	static void openEditor(Start app, File clip) throws Exception {
		LocalWeb.serve(MEDIA, LocalWeb.lowerCase(Files.readAllBytes(clip.toPath()), "video/mp4"));
		LocalWeb.serve(PAGE, "text/html", "<html><head><title>A clip</title></head>"
				+ "<body><a href=\"" + MEDIA + "\">clip</a></body></html>");
		app.launch("see " + PAGE);
		for (int i = 0; i < 100 && !shown(app, "links_result"); i++) {
			app.settle(100);
		}
		for (int i = 0; i < 100 && !shown(app, "bottom_trimmer"); i++) {
			app.settle(100);
		}
		// the editor's delayed first look at the centred video (onResume, 1.2 s) is over
		app.settle(3000);
	}

	static boolean shown(Start app, String id) {
		try {
			return app.find(id).isShown();
		} catch (IllegalArgumentException no) {
			return false;
		}
	}

	/** The get button, with the storage permission allowed when asked. */
	static void get(Start app) throws Exception {
		app.command("click get_me_button");
		app.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.settle(500);
	}

	/** The newest entry row: state, filePath, params. */
	static String[] row() {
		try (Cursor c = AppServices.dbHelper.getReadableDatabase().query("entry", new String[] {"state", "filePath", "params"},
				null, null, null, null, "_id DESC")) {
			return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2)} : null;
		}
	}

	static File getto() {
		return new File(Environment.getExternalStorageDirectory(), "Getto");
	}

	/** The local broadcasts on splity.intent.action, as "id:progress" or "id:file" or "id:failed". */
	static List<String> progress() {
		List<String> seen = new ArrayList<>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				seen.add(i.getIntExtra("_id", -1) + ":" + (i.hasExtra("_file_name") ? i.getStringExtra("_file_name")
						: i.getBooleanExtra("_failed", false) ? "failed" : i.getIntExtra("_progress", -1)));
			}
		}, new IntentFilter("splity.intent.action"));
		return seen;
	}

	@Test
	public void foundVideoDownloadsIntoGettoWithProgress() throws Exception {
		File clip = LocalWeb.clip(3);
		List<String> broadcasts = progress();
		openEditor(app, clip);
		get(app);
		assertEquals("PENDING", row()[0]);
		app.command("work");

		String[] row = row();
		assertEquals("FINISHED", row[0]);
		File file = new File(row[1]);
		assertEquals(getto(), file.getParentFile());
		assertEquals(duration(clip), duration(file), 0.01);
		assertTrue(broadcasts.toString(), broadcasts.stream().anyMatch(b -> b.matches("\\d+:([1-9]\\d?|100)")));
		assertTrue(broadcasts.toString(), broadcasts.contains(broadcasts.get(broadcasts.size() - 1).split(":")[0] + ":" + row[1]));
		NotificationManager notifications = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(111));
	}

	@Test
	public void downloadOfAnUnreadableUrlEndsFailedAfterItsRetries() throws Exception {
		List<String> broadcasts = progress();
		openEditor(app, LocalWeb.clip(2));
		// the link stops working before the download
		LocalWeb.serve(MEDIA, new MockResponse().setResponseCode(404));
		get(app);
		long start = System.currentTimeMillis();
		app.command("work");

		assertEquals("FAILED", row()[0]);
		// 3 more tries after the first, 1.4 s, 2.8 s and 4.2 s apart
		assertTrue(System.currentTimeMillis() - start >= 4200);
		assertTrue(broadcasts.toString(), broadcasts.get(broadcasts.size() - 1).endsWith(":failed"));
		String[] left = getto().list();
		assertEquals(0, left == null ? 0 : left.length);
	}

	@Test
	public void downloadManagerTakesTheDownloadAndItsIdsSurviveTheActivity() throws Exception {
		remoteConfig("{\"download_manager\": true}");
		openEditor(app, LocalWeb.clip(2));
		get(app);

		DownloadManager manager = DownloadTracker.instance.downloadManager;
		ShadowDownloadManager shadow = shadowOf(manager);
		assertEquals(1, shadow.getRequestCount());
		long id = DownloadTracker.instance.downloadIds.keySet().iterator().next();
		DownloadManager.Request request = shadow.getRequest(id);
		assertEquals(MEDIA, shadowOf(request).getUri().toString());
		assertEquals(getto(), new File(shadowOf(request).getDestination().getPath()).getParentFile());
		assertEquals("PENDING", row()[0]);

		// the system finishes the download while the activity is gone: the ids kept in dload_state at onDestroy are
		// read back at onCreate, which finds the download done, finishes the row and forgets the id
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.command("recreate");
		assertEquals("FINISHED", row()[0]);
		assertEquals(shadowOf(request).getDestination().getPath(), row()[1]);
		assertTrue(DownloadTracker.instance.downloadIds.isEmpty());
		assertTrue(app.top().getSharedPreferences("dload_state", 0).getAll().isEmpty());
	}

	@Test
	public void downloadManagerDownloadsEndThroughTheSystemsBroadcast() throws Exception {
		remoteConfig("{\"download_manager\": true}");
		File clip = LocalWeb.clip(2);
		openEditor(app, clip);
		get(app);
		// a second get of the same video, whose file name is taken by the first when the system starts it
		get(app);
		app.command("work");

		String[] row = row();
		assertEquals("FINISHED", row[0]);
		assertEquals(duration(clip), duration(new File(row[1])), 0.01);
		assertEquals(2, getto().list().length);
		assertTrue(DownloadTracker.instance.downloadIds.isEmpty());
	}

	@Test
	public void downloadManagerFailureMarksTheRowFailed() throws Exception {
		remoteConfig("{\"download_manager\": true}");
		openEditor(app, LocalWeb.clip(2));
		LocalWeb.serve(MEDIA, new MockResponse().setResponseCode(404));
		get(app);
		app.command("work");

		assertEquals("FAILED", row()[0]);
		assertTrue(DownloadTracker.instance.downloadIds.isEmpty());
	}

	@Test
	public void downloadManagerRefusingALinkThatIsNotHttpMarksTheRowFailed() throws Exception {
		remoteConfig("{\"download_manager\": true}");
		app.launch("");
		SavedVideo video = new SavedVideo("ftp://media.example/clip.mp4");
		video.url = PAGE;
		video.title = "clip.mp4";
		DownloadTracker.startDownload(video, -1);
		app.settle(500);
		assertEquals("FAILED", row()[0]);
	}

	@Test
	public void offWifiTheGetButtonAsksBeforeUsingMobileData() throws Exception {
		openEditor(app, LocalWeb.clip(2));
		app.command("wifi off");
		app.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.command("click get_me_button");
		assertEquals("You are not on Wi-Fi. Download using mobile data?", ((TextView) app.find("message")).getText().toString());
		assertNull(row());

		app.command("click button2");
		app.settle(500);
		assertEquals("PENDING", row()[0]);
	}
}
