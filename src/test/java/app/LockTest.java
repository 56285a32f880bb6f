package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.andrognito.patternlockview.PatternLockView;
import com.video.downloader.SelfApplication;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.dialog.AppServices;
import app.ui.AppPrefs;

/** Job 6: the privacy lock over the download list. */
public class LockTest extends AppTest {

	static final int[] PATTERN = {0, 1, 2, 5, 8};

	/** One finished download, then the list opened from the ready icon. */
	void openListWithADownload() throws Exception {
		File clip = DownloadListTest.mp4(DownloadListTest.getto("clip.mp4"));
		int id = DownloadListTest.download("http://localhost/media/clip.mp4", "clip.mp4");
		AppServices.dbHelper.updateFilePath(id, clip.getPath());
		// the user works the screen by touch: a field that loses focus passes it to no other (Android 9 and later)
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		app.launch("");
		app.command("click ready_icon");
		app.command("wait 300");
	}

	/** Draws the dots (row * 3 + column) on the pattern view named id with one finger. */
	void draw(String id, int... dots) throws Exception {
		StringBuilder points = new StringBuilder();
		for (int dot : dots) {
			points.append(' ').append((dot % 3 * 2 + 1) / 6f).append(',').append((dot / 3 * 2 + 1) / 6f);
		}
		app.command("swipe " + id + points);
	}

	/** In the pattern dialog: draw, next, draw again, done; then the digits are asked for. */
	void drawAndConfirm() throws Exception {
		draw("pattern_helper", PATTERN);
		app.command("click button2");
		draw("pattern_helper", PATTERN);
		app.command("click button2");
		assertEquals(View.VISIBLE, app.find("digit_pass").getVisibility());
	}

	/** The list closed and opened again, as the lock is put on when the list loads. */
	void reopenList() throws Exception {
		app.command("back");
		app.command("click ready_icon");
		app.command("wait 300");
	}

	@Test
	public void patternSetInSettingsLocksTheListAndOnlyTheRightPatternUnlocksIt() throws Exception {
		openListWithADownload();
		app.command("click button1"); // "not now" in the one-time privacy dialog
		app.command("click settings_v");
		app.command("click settings_pass");
		drawAndConfirm();
		app.command("type digit_pass 1234");
		app.command("click button2");
		assertArrayEquals(PATTERN, AppPrefs.getPatternPass());
		app.command("back");
		reopenList();
		assertEquals(View.VISIBLE, app.find("welcome_pass").getVisibility());

		draw("pattern_lock_view", 0, 3, 6);
		assertEquals(View.VISIBLE, app.find("welcome_pass").getVisibility());
		draw("pattern_lock_view", PATTERN);
		assertEquals(View.GONE, app.find("welcome_pass").getVisibility());
	}

	@Test
	public void digitsSetInThePrivacyDialogUnlockTheListAndForgetClearsBoth() throws Exception {
		openListWithADownload();
		app.command("click button2"); // "next" in the one-time privacy dialog
		drawAndConfirm();
		app.command("done digit_pass 1234");
		assertArrayEquals(PATTERN, AppPrefs.getPatternPass());
		reopenList();
		assertEquals(View.VISIBLE, app.find("welcome_pass").getVisibility());

		View lock = app.find("welcome_pass");
		app.command("click forget_pass");
		app.command("done digit_pass_verify 4321");
		assertEquals(View.VISIBLE, lock.getVisibility());
		app.command("done digit_pass_verify 1234");
		assertEquals(View.GONE, lock.getVisibility());
		assertNull(AppPrefs.getPatternPass());
		assertFalse(AppPrefs.isPatternDigit("1234"));
		assertFalse(SelfApplication.hasIds());
	}

	@Test
	public void aStoredPatternMatchesOnlyTheSameDotsInTheSameOrder() {
		List<PatternLockView.Dot> drawn = dots(PATTERN);
		assertFalse(AppPrefs.isPatternPassMatch(AppPrefs.getPatternPass(), drawn));
		AppPrefs.savePatternPass(drawn);
		int[] stored = AppPrefs.getPatternPass();
		assertTrue(AppPrefs.isPatternPassMatch(stored, dots(0, 1, 2, 5, 8)));
		assertFalse(AppPrefs.isPatternPassMatch(stored, dots(8, 5, 2, 1, 0)));
		assertFalse(AppPrefs.isPatternPassMatch(stored, dots(0, 1, 2, 5)));
		assertFalse(AppPrefs.isPatternPassMatch(stored, dots(0, 1, 2, 5, 8, 7)));
		// the confirm step compares two drawn patterns
		assertTrue(AppPrefs.isPatternEqual(drawn, dots(PATTERN)));
		assertFalse(AppPrefs.isPatternEqual(drawn, dots(0, 1, 2, 5, 7)));
	}

	static List<PatternLockView.Dot> dots(int... ids) {
		PatternLockView.Dot[] dots = new PatternLockView.Dot[ids.length];
		for (int i = 0; i < ids.length; i++) {
			dots[i] = PatternLockView.Dot.of(ids[i] / 3, ids[i] % 3);
		}
		return Arrays.asList(dots);
	}
}
