package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.SettingsActivity;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class YouTubeTest extends AppTest {

	/** A watch page whose player response lists these streams (itag, url). */
	private static String watchPage(String title, Object... streams) {
		StringBuilder formats = new StringBuilder();
		for (int i = 0; i < streams.length; i += 2) {
			formats.append(i > 0 ? "," : "").append("{\"itag\":").append(streams[i]).append(",\"url\":\"").append(streams[i + 1]).append("\"}");
		}
		return "<html><head><title>" + title + " - YouTube</title></head><body><script>var ytInitialPlayerResponse = "
				+ "{\"streamingData\":{\"formats\":[" + formats + "]},\"videoDetails\":{\"title\":\"" + title + "\"}};</script></body></html>";
	}

	/** The developer setting, switched on as a person does: the egg gesture's dialog opens the settings, the box is ticked. */
	private void showYoutube() throws Exception {
		app.command("swipe egg 0.005,0.5+0.995,0.5 0.3,0.7+0.7,0.3 0.6,0.98+0.4,0.02");
		app.command("click button1");
		assertTrue(app.top() instanceof SettingsActivity);
		app.command("pick list 1");
		app.command("back");
	}

	/** The flag is static: it outlives the application between tests, where a new process would start with it off. */
	@After
	public void showYoutubeOff() {
		SettingsActivity.showYoutube = false;
	}

	private static List<String> paths() {
		List<String> paths = new ArrayList<>();
		synchronized (LocalWeb.requests) {
			for (RecordedRequest request : LocalWeb.requests) {
				paths.add(request.getPath());
			}
		}
		return paths;
	}

	/** Without show_youtube a watch link gets the restrict dialog; its archive search takes the extractor's itag 22, else 18. */
	@Test
	public void youtubeLinkShowsTheRestrictDialogWhoseArchiveSearchTakesItag22Else18() throws Exception {
		remoteConfig("{\"show_archive\": true, \"process_archive\": true, \"open_video_on_cancel\": true}");
		MockResponse video = LocalWeb.video(2);
		LocalWeb.serve("https://media.example/yt/18.mp4", video);
		LocalWeb.serve("https://media.example/yt/22.mp4", video);
		LocalWeb.serve("https://www.youtube.com/watch?v=catvideo001", "text/html",
				watchPage("Cat video", 18, "https://media.example/yt/18.mp4", 22, "https://media.example/yt/22.mp4"));
		LocalWeb.serve("https://www.youtube.com/watch?v=catvideo002", "text/html",
				watchPage("Dog video", 18, "https://media.example/yt/18.mp4"));

		app.launch("");
		String[] links = {"https://www.youtube.com/watch?v=catvideo001", "https://www.youtube.com/watch?v=catvideo002"};
		String[] chosen = {"/yt/22.mp4", "/yt/18.mp4"};
		for (int i = 0; i < 2; i++) {
			app.command("submit link_edit " + links[i]);
			app.command("page " + links[i]);
			app.command("click play_button");
			assertNotNull("restrict dialog", app.latestDialog());
			assertTrue(app.find("archive_search").isShown());
			LocalWeb.requests.clear();
			app.command("click archive_search");
			app.settle(3000);
			assertTrue(paths().toString(), paths().contains(chosen[i]));
			assertFalse(paths().toString(), paths().contains(chosen[1 - i]));
			if (i == 1) {
				// the first archive result switched the force-rate gate on: "rate later" passes it (open_video_on_cancel)
				app.command("click rate_later");
			}
			assertNull(app.latestDialog());
			RecyclerView list = (RecyclerView) app.find("links_result");
			assertEquals(1, list.getAdapter().getItemCount());
			app.command("back");
		}
	}

	/** With process_odno the restrict dialog's button searches ok.ru for related videos and lists what it finds. */
	@Test
	public void restrictDialogsRelatedSearchListsTheOkRuResults() throws Exception {
		remoteConfig("{\"show_archive\": true, \"process_odno\": true}");
		LocalWeb.serve("https://ok.ru/video/search", "text/html", "<a href=\"/video/111\">one</a>");
		LocalWeb.serve("https://m.ok.ru/video/111", "text/html", "<a href=\"https://m.ok.ru/dk?st.cmd=movieLayer&amp;st.mvId=111\">play</a>");
		LocalWeb.serve("https://m.ok.ru/dk/video.mp4?st.cmd=movieLayer&st.mvId=111", LocalWeb.video(2));
		String link = "https://www.youtube.com/watch?v=catvideo004";

		app.launch("");
		app.command("submit link_edit " + link);
		app.command("page " + link);
		app.command("click play_button");
		app.command("click archive_search");
		app.settle(3000);
		assertNull(app.latestDialog());
		RecyclerView list = (RecyclerView) app.find("links_result");
		assertEquals(1, list.getAdapter().getItemCount());
	}

	/** With show_youtube on the watch page is read like any page: no restrict dialog, its streams in the editor. */
	@Test
	public void withShowYoutubeTheWatchPagesStreamsOpenInTheEditor() throws Exception {
		MockResponse video = LocalWeb.video(2);
		LocalWeb.serve("http://r1---sn-local.googlevideo.com/videoplayback?itag=18&id=c3", video);
		LocalWeb.serve("http://r1---sn-local.googlevideo.com/videoplayback?itag=22&id=c3", video);
		LocalWeb.serve("https://www.youtube.com/watch?v=catvideo003", "text/html", watchPage("Cat video",
				18, "http://r1---sn-local.googlevideo.com/videoplayback?itag=18\\u0026id=c3",
				22, "http://r1---sn-local.googlevideo.com/videoplayback?itag=22\\u0026id=c3"));

		app.launch("");
		showYoutube();
		app.command("submit link_edit https://www.youtube.com/watch?v=catvideo003");
		app.settle(3000);
		assertNull(app.latestDialog());
		RecyclerView list = (RecyclerView) app.find("links_result");
		assertEquals(2, list.getAdapter().getItemCount());
	}
}
