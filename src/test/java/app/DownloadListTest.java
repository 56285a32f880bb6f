/*
 * Tests of the download list reached through the ready icon, and of the watch screen it opens. The
 * package-visible helpers mp4, download and getto prepare downloads and files. download starts a
 * download the way the app does, waits for the download executor and the main looper, and returns
 * the newest row's id. A test then points that row at a real clip with updateFilePath before
 * launching, so the list has something playable. listeners and field reach by reflection into the
 * player's private listener set, so a test can check which objects still get callbacks.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.downloader.DownloadService;
import com.video.downloader.LinkActivity;
import com.video.downloader.WatchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;

import app.dialog.AppServices;
import app.dialog.TaskDatabase;
import app.dialog.TaskManager;
import app.ui.SavedVideo;
import app.ui.VideoPlayerFragment;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** Job 5: the download list (the ready icon) and the player. */
public class DownloadListTest extends AppTest {

	/** A small real mp4, made by ffmpeg. */
	static File mp4(File file) throws Exception {
		// Copies a two-second clip from LocalWeb.clip(2) over any existing file, so the same path
		// can be prepared more than once.
		Files.copy(LocalWeb.clip(2).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** Starts a download of url as the app does (DownloadService.startDownload) and returns its row's id. */
	static int download(String url, String title) throws Exception {
		// The media URL goes to the constructor; the url field holds the page the video came from.
		SavedVideo video = new SavedVideo(url);
		video.url = "https://page.example/watch";
		video.title = title;
		// The -1 is passed as startDownload's second argument.
		DownloadService.startDownload(RuntimeEnvironment.getApplication(), -1, video);
		// Waits until an empty task submitted after startDownload's work has run on the download
		// executor.
		TaskManager.downloadExecutor.submit(() -> { }).get();
		// Runs whatever the download work posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// The newest row has the highest _id; this holds only while no other download inserts a
		// row at the same time.
		try (Cursor c = AppServices.dbHelper.getReadableDatabase().rawQuery("SELECT max(_id) FROM entry", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	static File getto(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), "Getto"), name);
	}

	/**
	 * One finished row with a real file: play it, share it, go full screen, then delete it, which
	 * removes the file, the row and the list entry.
	 */
	@Test
	public void finishedRowPlaysAndDeleteRemovesFileAndRow() throws Exception {
		File clip = mp4(getto("clip.mp4"));
		int id = download("http://127.0.0.1/clip.mp4", "clip.mp4");
		// Without a file path on the row, there would be nothing to play from the list.
		AppServices.dbHelper.updateFilePath(id, clip.getPath());
		app.launch("");
		app.command("click ready_icon");
		app.command("wait 500");
		RecyclerView list = (RecyclerView) app.find("down_list");
		assertEquals(1, list.getAdapter().getItemCount());
		app.command("pick down_list 0");
		app.command("wait 500");
		assertTrue(app.top() instanceof WatchActivity);
		Player player = ((PlayerView) app.find("player")).getPlayer();
		assertEquals(Player.STATE_READY, player.getPlaybackState());
		assertTrue(player.getPlayWhenReady());
		app.command("click v_share");
		Intent share = app.sent.get(app.sent.size() - 1);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share intent carries the file as a content URI from the app's provider, built from
		// the Getto folder and the file name.
		assertEquals("content://cut.video.downloader.provider/getto/clip.mp4", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		app.command("click exo_full");
		// Full screen is checked through the orientation the top activity requests.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.top().getRequestedOrientation());
		app.command("click delete_video");
		app.command("click android:button1"); // OK in the confirm dialog
		app.command("wait 500");
		assertFalse(clip.exists());
		assertTrue(app.top() instanceof LinkActivity);
		// The list held by the test is the same view after deletion, so its adapter count shows
		// the row has gone.
		assertEquals(0, list.getAdapter().getItemCount());
		assertNull(AppServices.dbHelper.getEntry(id));
	}

	/** The listeners a player calls back (ExoPlayer keeps them in a ListenerSet that it does not show). */
	static List<Object> listeners(Player player) throws Exception {
		List<Object> result = new ArrayList<>();
		// Walks player → "player" → "listeners" → "listeners" and collects each holder's
		// "listener" field; if any name is different, field throws NoSuchFieldException.
		for (Object holder : (Iterable<?>) field(field(field(player, "player"), "listeners"), "listeners")) {
			result.add(field(holder, "listener"));
		}
		return result;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses, so each
		// name must be declared on the runtime class itself.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void theClosedWatchScreenNoLongerListensToThePooledPlayer() throws Exception {
		File clip = mp4(getto("clip.mp4"));
		AppServices.dbHelper.updateFilePath(download("http://127.0.0.1/clip.mp4", "clip.mp4"), clip.getPath());
		app.launch("");
		app.command("click ready_icon");
		app.command("wait 500");
		app.command("pick down_list 0");
		app.command("wait 500");
		Player player = ((PlayerView) app.find("player")).getPlayer();
		// Tapping the title leaves the watch screen and returns to LinkActivity.
		app.command("click video_name");
		assertTrue(app.top() instanceof LinkActivity);
		// The player outlives the screen, so the closed screen's fragment must no longer be among
		// its listeners.
		assertFalse(listeners(player).stream().anyMatch(l -> l instanceof VideoPlayerFragment));
	}

	@Test
	public void retryOfAFailedRowDownloadsIt() throws Exception {
		app.launch("");
		// Nothing is served at this URL yet, so the download fails once app.work runs the pending
		// work.
		int id = download("http://localhost/media/clip.mp4", "clip.mp4");
		app.work();
		assertEquals("FAILED", AppServices.dbHelper.getEntry(id).state);
		byte[] clip = Files.readAllBytes(mp4(File.createTempFile("clip", ".mp4")).toPath());
		// header names in lower case, as HTTP/2 servers send them (the JVM's header map, unlike Android's, keeps case)
		LocalWeb.serve("http://localhost/media/clip.mp4", new MockResponse().setBody(new Buffer().write(clip))
				.setHeader("content-type", "video/mp4").setHeader("content-length", clip.length));
		// Picking the failed row retries it; the second app.work runs the new download against the
		// response now served.
		app.command("click ready_icon");
		app.command("wait 300");
		app.command("pick down_list 0");
		app.command("wait 1000");
		app.work();
		app.command("wait 300");
		TaskDatabase.DBModel row = AppServices.dbHelper.getEntry(id);
		assertEquals("FINISHED", row.state);
		// The finished row points at a file that is not empty.
		assertTrue(new File(row.filePath).length() > 0);
		assertEquals("clip.mp4", ((TextView) app.find("video_title")).getText().toString());
	}

	@Test
	public void ratePromptAfterNewDownloadsFollowsItsGrowingSequence() throws Exception {
		File clip = mp4(File.createTempFile("clip", ".mp4"));
		// Makes 21 finished downloads, each with its own copy of the clip in Getto, before launch.
		for (int i = 1; i <= 21; i++) {
			File file = getto("clip" + i + ".mp4");
			Files.copy(clip.toPath(), file.toPath());
			AppServices.dbHelper.updateFilePath(download("http://localhost/media/clip" + i + ".mp4", file.getName()), file.getPath());
		}
		app.launch("");
		byte[] body = Files.readAllBytes(clip.toPath());
		LocalWeb.serve("http://localhost/media/clip22.mp4", new MockResponse().setBody(new Buffer().write(body)));
		// The 22nd download, which must finish while the app runs for the rate prompt to count it.
		download("http://localhost/media/clip22.mp4", "clip22.mp4");
		app.work();
		app.command("click ready_icon");
		app.command("wait 300");
		assertEquals("clip22.mp4", ((TextView) app.find("video_title")).getText().toString());
		app.command("click button1"); // "not now" in the one-time privacy dialog
		app.command("back");
		// the 22nd download shows the prompt; the sequence (defaults: from 1 by 6, 5, 4...) moves on to 23
		assertTrue(app.find("rate_stars").isShown());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// With the defaults, prompts fall at 1, 7 (+6), 12 (+5), 16 (+4), 19 (+3), 21 (+2) and 22
		// (+1), so the next stored number is 23.
		assertEquals(23, prefs.getInt("rate_sequence_num", 0));
		assertEquals(3, prefs.getInt("rate_x", 0));
		app.command("click rate_later");
		// no new download since: the list closes without a prompt
		app.command("click ready_icon");
		app.command("wait 300");
		app.command("back");
		assertNull(app.latestDialog());
	}
}
