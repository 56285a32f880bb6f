package app;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.squareup.picasso.Picasso;
import com.video.downloader.LinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog.PlayerHolder;
import app.ui.SocialRepository;
import start.Start;

/**
 * Base of the tests that run the app as it starts: Robolectric creates SelfApplication from the manifest, the
 * test drives it through the start's commands (start.Start), and the hosts the app names are served by LocalWeb.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {start.Jobs.class, start.Downloads.class})
public abstract class AppTest {

	protected final Start app = new Start();

	@Before
	public void serve() throws Exception {
		LocalWeb.start();
	}

	@After
	public void reset() throws Exception {
		LocalWeb.stop();
		System.clearProperty("remote.config");
		System.clearProperty("firestore.data");
		// SelfApplication sets Picasso's singleton once per application; the next test creates a new application.
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
		// The trending movies and the social feed a home loaded live in the process, not in the next test's device.
		SocialRepository.instance.suggestions = null;
		SocialRepository.instance.socials = null;
		// The copied texts the process handled, which a new process has not seen.
		LinkActivity.handledLinks.clear();
		// The players pooled for the editor's previews, whose updates to the main looper this test's end drops.
		for (SimpleExoPlayer player; (player = PlayerHolder.INSTANCE.pool.acquire()) != null; ) {
			player.release();
		}
	}

	/** Points the Remote Config stand-in at these values, e.g. {"force_rate": true}. */
	protected static void remoteConfig(String json) throws Exception {
		System.setProperty("remote.config", write("remote", json).getPath());
	}

	/** Points the Firestore stand-in at these collections, e.g. {"movies": [{"id": "a", "keys": ["x"]}]}. */
	protected static void firestore(String json) throws Exception {
		System.setProperty("firestore.data", write("firestore", json).getPath());
	}

	private static File write(String name, String json) throws Exception {
		File file = File.createTempFile(name, ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
