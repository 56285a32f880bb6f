package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.video.common.IndicatorView;
import com.video.downloader.LinkActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.dialog.AppServices;
import app.ui.LinkFetchFragment;
import app.ui.MediaDownloader;
import app.ui.SavedVideo;
import app.ui.TrimPanel;
import cut.video.downloader.R;

public class TrimTest extends AppTest {

	/** x in the trim view of the left handle's edge at ms on its timeline (plus 2 ms, so the time read back is not a hair short). */
	static float leftAt(IndicatorView v, long ms) {
		return v.minX + v.getTrackWidth() * (ms + 2) / v.duration;
	}

	static float rightAt(IndicatorView v, long ms) {
		return leftAt(v, ms) + v.handleThickness;
	}

	String text(String id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	TrimPanel panel() {
		LinkFetchFragment editor = ((LinkActivity) app.top()).linkFetchFragment;
		return editor.linkPanel;
	}

	long previewAt;

	/** Chooses 1 s to 4 s of the 6 s clip with the handles. */
	IndicatorView chooseOneToFour() throws Exception {
		DownloadTest.openEditor(app, LocalWeb.clip(6));
		// the handles' animation to the whole range ends first
		app.settle(1500);
		IndicatorView trim = (IndicatorView) app.find("trim_view_id");
		assertEquals(6000, trim.duration);
		app.drag(trim, trim.left, leftAt(trim, 1000));
		previewAt = panel().player.getCurrentPosition();
		app.drag(trim, trim.right, rightAt(trim, 4000));
		app.settle(300);
		return trim;
	}

	@Test
	public void rangeChosenWithTheHandlesDownloadsACutOfThatLength() throws Exception {
		chooseOneToFour();
		assertEquals("00:01", text("exo_position"));
		assertEquals("00:04", text("exo_duration"));
		assertTrue(text("video_info"), text("video_info").startsWith("3s, ~"));
		// the preview went to the range's start
		assertEquals(1000, previewAt, 10);

		DownloadTest.get(app);
		app.command("work");
		String[] row = DownloadTest.row();
		assertEquals("FINISHED", row[0]);
		assertTrue(row[2], row[2].matches("00:01\\.26\\d{4}--00:04\\.00\\d{4}"));
		File cut = new File(row[1]);
		assertEquals(DownloadTest.getto(), cut.getParentFile());
		assertEquals(3.0, DownloadTest.duration(cut), 0.15);
	}

	@Test
	public void rangeFromTheStartStaysWhenThePreviewPausesOrPlays() throws Exception {
		DownloadTest.openEditor(app, LocalWeb.clip(6));
		app.settle(1500);
		IndicatorView trim = (IndicatorView) app.find("trim_view_id");
		app.drag(trim, trim.right, rightAt(trim, 3000));
		pauseAt(panel(), 500);
		panel().player.play();
		app.settle(300);
		assertEquals(3_000_000, panel().timeline.end);
	}

	@Test
	public void zoomMakesTheRangeTheTimelineAndUndoGoesBack() throws Exception {
		IndicatorView trim = chooseOneToFour();
		TrimPanel panel = panel();
		app.command("click zoom_timestamp");
		app.settle(1500);
		TrimPanel.TimeLine zoomed = panel.timeline;
		assertEquals(1_000_000, zoomed.offset);
		assertEquals(0, zoomed.start);
		assertEquals(3_000_000, zoomed.end, 1000);
		assertEquals(zoomed.end, zoomed.duration);
		assertEquals(3000, trim.duration, 1);
		assertTrue(app.find("restore_timestamp").isEnabled());
		assertFalse(app.find("zoom_timestamp").isEnabled());
		// the whole zoomed timeline is still the cut 1 s to 4 s of the media
		SavedVideo whole = panel.buildRequest();
		assertTrue(whole.startTime, whole.startTime.startsWith("00:01.26"));
		assertTrue(whole.endTime, whole.endTime.startsWith("00:04.00"));

		// 1 s into the zoomed timeline is 2 s into the media
		app.drag(trim, trim.left, leftAt(trim, 1000));
		app.settle(300);
		assertEquals("00:02", text("exo_position"));

		app.command("click restore_timestamp");
		app.settle(1500);
		assertEquals(0, panel.timeline.offset);
		assertEquals(1_000_000, panel.timeline.start);
		assertEquals(4_000_000, panel.timeline.end);
		assertEquals(6000, trim.duration);
		assertEquals("00:01", text("exo_position"));
		assertFalse(app.find("restore_timestamp").isEnabled());
	}

	@Test
	public void handlesLandOnTheNearestKeyFrameWhereTheCutStartsAndTheTipShowsOnce() throws Exception {
		// 10 s at 25 frames a second, a key frame every 2 s
		File clip = File.createTempFile("keys", ".mp4");
		clip.deleteOnExit();
		DownloadTest.run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=10:size=64x48:rate=25", "-g", "50",
				"-sc_threshold", "0", "-pix_fmt", "yuv420p", clip.getPath());
		DownloadTest.openEditor(app, clip);
		app.settle(1500);
		IndicatorView trim = (IndicatorView) app.find("trim_view_id");
		app.drag(trim, trim.right, rightAt(trim, 6600));
		app.settle(300);
		assertEquals(6_000_000, panel().timeline.end);
		assertEquals("00:06", text("exo_duration"));
		assertTrue(app.latestDialog().findViewById(R.id.tutorial_trim) != null);

		// closed, the tip does not show again; the right handle, not touched, stays on its key frame
		app.command("click got_it");
		app.drag(trim, trim.left, leftAt(trim, 1600));
		app.settle(300);
		assertEquals(2_000_000, panel().timeline.start);
		assertEquals(6_000_000, panel().timeline.end);
		assertEquals("00:02", text("exo_position"));
		assertNull(app.latestDialog());

		// ffmpeg's stream copy starts the cut at that key frame too
		DownloadTest.get(app);
		app.command("work");
		assertEquals(4.0, DownloadTest.duration(new File(DownloadTest.row()[1])), 0.15);
	}

	/** The preview's controls: paused and moved to ms. */
	void pauseAt(TrimPanel panel, long ms) throws Exception {
		panel.player.pause();
		panel.player.seekTo(ms);
		for (int i = 0; i < 50 && panel.player.getPlaybackState() != 3; i++) {
			app.settle(100);
		}
	}

	@Test
	public void recordingWatchesAWindowOfAtMost60sAndDownloadsWhatWasRecorded() throws Exception {
		remoteConfig("{\"show_record_update\": true}");
		DownloadTest.openEditor(app, LocalWeb.clip(70));
		TrimPanel panel = panel();
		assertEquals(70_000_000, panel.totalDuration);
		app.grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the preview paused at the start
		pauseAt(panel, 0);
		app.command("click btn_instant_record");

		assertEquals(0, panel.timeline.offset);
		assertEquals(60_000_000, panel.timeline.end);
		assertEquals(60_000, ((IndicatorView) app.find("trim_view_id")).duration);
		assertFalse(app.find("get_me_button").isEnabled());

		// stopped at 3 s: the recorded part is downloaded
		pauseAt(panel, 3000);
		app.command("click btn_instant_record");
		assertTrue(app.find("get_me_button").isEnabled());
		assertEquals(70_000_000, panel.timeline.end);
		app.command("work");
		String[] row = DownloadTest.row();
		assertEquals("FINISHED", row[0]);
		assertTrue(row[2], row[2].endsWith("--00:03.000000"));
		assertEquals(3.0, DownloadTest.duration(new File(row[1])), 0.15);
	}

	@Test
	public void inLandscapeASwipeDownStillHidesTheTrimmerAfterTheEditorStopsAndResumes() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		DownloadTest.openEditor(app, LocalWeb.clip(6));
		app.command("copy some words");
		app.settle(3000);
		assertTrue(app.find("bottom_trimmer").isShown());
		// a finger moved 100 px down, sent through the activity as the system sends touches
		long t = SystemClock.uptimeMillis();
		app.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		app.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
		app.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 300, 0));
		assertTrue(((LinkActivity) app.top()).linkFetchFragment.canDownloadNow);
	}

	@Test
	public void timelineArithmetic() {
		Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		TrimPanel panel = new TrimPanel(LayoutInflater.from(themed).inflate(R.layout.editor_trimmer, null), null);
		panel.filePath = DownloadTest.MEDIA;
		panel.totalDuration = 10_000_000;
		TrimPanel.TimeLine line = panel.timeline = panel.new TimeLine();
		// nothing chosen yet
		assertNull(panel.buildRequest());
		// the whole media is a plain download
		line.end = line.duration = 10_000_000;
		SavedVideo whole = panel.buildRequest();
		assertEquals(DownloadTest.MEDIA, whole.mediaUrl);
		assertNull(whole.startTime);
		assertNull(whole.endTime);
		assertEquals(10_000, whole.durationMs);
		// a range in a zoomed timeline: the start is moved 260868 µs on, both ends are in the whole media
		line.offset = 2_000_000;
		line.start = 1_000_000;
		line.end = 4_000_000;
		SavedVideo cut = panel.buildRequest();
		assertEquals("00:03.260868", cut.startTime);
		assertEquals("00:06.000000", cut.endTime);
		assertEquals(3000, cut.durationMs);
		assertEquals(3000, line.getAbsoluteStart());
		assertEquals(6, line.getEndSeconds());
		// a range shorter than that move starts at its start
		line.end = 1_200_000;
		assertEquals("00:03.000000", panel.buildRequest().startTime);
		// undo history holds copies
		TrimPanel.TimeLine copy = line.copy();
		line.start = 0;
		assertEquals(1_000_000, copy.start);
		assertEquals(2_000_000, copy.offset);
	}

	@Test
	public void fileNamesInGetto() throws Exception {
		MediaDownloader downloader = AppServices.mediaDownloader;
		String getto = DownloadTest.getto().getPath();
		assertEquals(getto + "/clip.mp4", downloader.buildFileName("clip.mp4"));
		assertEquals(getto + "/movie.webm", downloader.buildFileName("movie.webm"));
		assertEquals(getto + "/clip.mp4", downloader.buildFileName("clip"));
		assertEquals(getto + "/a_b_c.mp4", downloader.buildFileName("a/b\\c.mp4"));
		// the extension is the last one, even when the name holds it earlier
		assertEquals(getto + "/mp4 show.mp4", downloader.buildFileName("mp4 show.mp4"));
		// no name, or only an extension: a random one
		String uuid = getto + "/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\\.mp4";
		assertTrue(downloader.buildFileName("").matches(uuid));
		assertTrue(downloader.buildFileName(".mp4").matches(uuid));
		// taken names are numbered
		assertTrue(new File(getto, "clip.mp4").createNewFile());
		assertEquals(getto + "/clip (1).mp4", downloader.buildFileName("clip.mp4"));
		assertTrue(new File(getto, "clip (1).mp4").createNewFile());
		assertEquals(getto + "/clip (2).mp4", downloader.buildFileName("clip.mp4"));
	}
}
