/*
 * Tests of how a link reaches the app and what it opens. A link can be shared at launch, copied
 * from another app, or typed into link_edit, and a page with videos opens the editor listing them.
 * The helpers serve a page that holds two videos, then poll the editor's list until it has the
 * expected count; the first check also waits for a loaded preview. Further tests cover the editor
 * being reused for a second link, pages without media, recheck of a cached page's links through
 * prefetchItems, and direct calls to the matching helpers MediaFormats, MediaLoader, RegexCache,
 * AppUtils and MediaLinkParser.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.video.common.VideoView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.AppUtils;
import app.dialog.MediaFormats;
import app.dialog.MediaGroup;
import app.dialog.MediaLinkParser;
import app.dialog.MediaLoader;
import app.dialog.RegexCache;
import app.dialog.VideoLink;
import okhttp3.mockwebserver.MockResponse;

public class LinkInTest extends AppTest {

	/** A page holding two videos the way pages link them: an og:video meta and a plain link. */
	private static void servePageWithTwoVideos(String page) throws Exception {
		// One two-second response serves both video URLs, so each preview's duration is about 2000
		// ms.
		MockResponse video = LocalWeb.video(2);
		LocalWeb.serve("https://media.example/v/one.mp4", video);
		LocalWeb.serve("https://media.example/v/two.mp4", video);
		// The picture link is on the page so that a non-video link is seen and left out; the list
		// must still hold only the two videos.
		LocalWeb.serve(page, "text/html", "<html><head><title>Two clips</title>"
				+ "<meta property=\"og:video\" content=\"https://media.example/v/one.mp4\"></head>"
				+ "<body><a href=\"https://media.example/v/two.mp4\">two</a><img src=\"https://media.example/p.jpg\"></body></html>");
	}

	/** Waits (at most 20 s, the machine may be busy) for the editor's list and its first preview, then checks them. */
	private void assertEditorLists(int videos) throws Exception {
		// Polls every 250 ms for up to 20 s; the loop also ends on timeout, and the assertions
		// after it then report what was found.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; app.settle(250)) {
			try {
				RecyclerView list = (RecyclerView) app.find("links_result");
				VideoView first = list.getChildAt(0).findViewById(cut.video.downloader.R.id.video);
				// Stops once the list has the expected count and the first preview's player knows
				// its duration, which shows the media has loaded.
				if (list.getAdapter().getItemCount() == videos && first.getPlayer().getDuration() > 0) {
					break;
				}
			} catch (RuntimeException notYet) {
				// the editor or its preview is not there yet
			}
		}
		// Each check below fails on its own if the wait above timed out.
		RecyclerView list = (RecyclerView) app.find("links_result");
		assertEquals(videos, list.getAdapter().getItemCount());
		assertTrue(app.find("pager_indicator").isShown());
		VideoView preview = list.getChildAt(0).findViewById(cut.video.downloader.R.id.video);
		// Two seconds, with 100 ms allowed either way.
		assertEquals(2000, preview.getPlayer().getDuration(), 100);
	}

	/** The reused editor lists the new page's videos (its preview players come from the pool, as they are free). */
	private void assertEditorListsAgain(int videos) throws Exception {
		// There is no catch here: the editor is reused, so links_result already exists, and only
		// its adapter or count may not be ready yet.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; app.settle(250)) {
			RecyclerView list = (RecyclerView) app.find("links_result");
			if (list.getAdapter() != null && list.getAdapter().getItemCount() == videos) {
				break;
			}
		}
		assertEquals(videos, ((RecyclerView) app.find("links_result")).getAdapter().getItemCount());
		assertTrue(app.find("pager_indicator").isShown());
	}

	@Test
	public void sharedPageLinkOpensTheEditorWithThePagesVideos() throws Exception {
		servePageWithTwoVideos("https://page.example/clips/shared.html");
		// The shared text holds words around the link; the app must pull the URL out of it.
		app.launch("look at this https://page.example/clips/shared.html");
		assertEditorLists(2);
	}

	@Test
	public void copiedAndTypedLinksOpenTheEditor() throws Exception {
		servePageWithTwoVideos("https://page.example/clips/copied.html");
		servePageWithTwoVideos("https://page.example/clips/typed.html");
		app.launch("");
		// the link copied in another app: the app reads it on its return
		app.command("copy see https://page.example/clips/copied.html");
		assertEditorLists(2);

		// Back leaves the editor, so the typed link is submitted from the home.
		app.command("back");
		app.command("submit link_edit https://page.example/clips/typed.html");
		assertEditorListsAgain(2);
	}

	@Test
	public void aLinkCopiedWhileTheEditorShowsAnotherPreviewsItsOwnVideo() throws Exception {
		servePageWithTwoVideos("https://page.example/clips/copied.html");
		LocalWeb.serve("https://media.example/v/three.mp4", LocalWeb.video(2));
		LocalWeb.serve("https://page.example/clips/other.html", "text/html", "<html><head><title>Other clips</title>"
				+ "<meta property=\"og:video\" content=\"https://media.example/v/three.mp4\"></head>"
				+ "<body><a href=\"https://media.example/v/two.mp4\">two</a></body></html>");
		app.launch("");
		app.command("copy see https://page.example/clips/copied.html");
		assertEditorLists(2);
		// A second copied link while the editor still shows the first page.
		app.command("copy see https://page.example/clips/other.html");
		assertEditorListsAgain(2);
		app.command("wait 1000");
		VideoView preview = ((RecyclerView) app.find("links_result")).getChildAt(0).findViewById(cut.video.downloader.R.id.video);
		// The first preview must play the new page's own og:video (three.mp4), not the video that
		// both pages share.
		assertEquals("https://media.example/v/three.mp4", preview.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
	}

	@Test
	public void pageWithoutMediaOpensInTheBrowserAndLinklessTextIsRefused() throws Exception {
		LocalWeb.serve("https://page.example/plain.html", "text/html", "<html><body>No clips here</body></html>");
		// The link has no scheme, so no URL is found (see the extractUrl checks below): the page
		// is never requested and the home tabs stay.
		app.launch("see page.example/plain.html");
		app.settle(500);
		assertTrue(LocalWeb.requests.stream().noneMatch(r -> r.getPath().contains("plain")));
		assertTrue(app.find("tablayout").isShown());

		app.command("submit link_edit https://page.example/plain.html");
		app.settle(2000);
		// A page with no media opens in the WebView, and the progress bar is hidden again.
		assertTrue(app.find("webview").isShown());
		assertFalse(app.find("progress").isShown());

		// This URL is not served; after the request the progress bar must not be left showing.
		app.command("submit link_edit https://page.example/gone.html");
		app.settle(2000);
		assertFalse(app.find("progress").isShown());
	}

	@Test
	public void linkMatchingRules() {
		// MediaFormats: YouTube links have a handler (the YouTube restrict path), others none.
		assertSame(MediaGroup.EMPTY, MediaFormats.findHandler("https://youtu.be/abc"));
		assertEquals("https://youtu.be/abc", MediaGroup.EMPTY.url);
		assertSame(MediaGroup.EMPTY, MediaFormats.findHandler("m.youtube.com/watch?v=1"));
		assertNull(MediaFormats.findHandler("https://page.example/a.mp4"));
		assertTrue(MediaFormats.isGenericMp4("application/octet-stream", "https://media.example/a.mp4"));
		assertFalse(MediaFormats.isGenericMp4("application/octet-stream", "https://media.example/a.mkv"));
		// The label passed in is not kept: for a 2000 × 1000 video the result is "360p".
		assertEquals("360p", MediaFormats.getQualityLabel("720p", 2000, 1000));
		assertTrue(MediaLoader.isExcludedUrl("https://media.example/p.jpg"));
		assertFalse(MediaLoader.isExcludedUrl("https://media.example/a.mp4"));

		// RegexCache: the group asked for, the whole match for a group past the last, "" for no match.
		String domain = "^(?:(?:[^:\\\\/?#]+):)?(?://([^\\\\/?#]*))";
		assertEquals("page.example", RegexCache.findGroup(domain, "https://page.example/a?b=1", 1));
		assertEquals("https://page.example", RegexCache.findGroup(domain, "https://page.example/a?b=1", 2));
		assertEquals("https://media.example", RegexCache.findGroup(domain, "https://media.example/a", 2));
		assertEquals("", RegexCache.findGroup(domain, "no link", 1));

		// AppUtils.extractUrl: the first network URL in a text; none without a scheme.
		assertEquals("https://page.example/x", AppUtils.extractUrl("https://page.example/x"));
		// The URL ends at the next space, so " now" is not part of it.
		assertEquals("https://page.example/x?a=1", AppUtils.extractUrl("watch https://page.example/x?a=1 now"));
		assertNull(AppUtils.extractUrl("page.example/x"));
		assertNull(AppUtils.extractUrl(""));
	}

	/** A cached page's videos of unknown size are checked again; the end (null) follows the last one, also when it is dropped. */
	@Test
	public void recheckingACachedPagesVideosEndsAfterTheLastEvenWhenItIsDropped() throws Exception {
		LocalWeb.serve("https://media.example/v/one.mp4", LocalWeb.video(2));
		// no length and no file name: not a video
		LocalWeb.serve("https://media.example/v/gone.mp4", new MockResponse().setChunkedBody("x", 1));
		app.launch("");
		VideoLink one = new VideoLink("https://media.example/v/one.mp4");
		ArrayList<VideoLink> links = new ArrayList<>(Arrays.asList(one, new VideoLink("https://media.example/v/gone.mp4")));
		// The cached group makes prefetchItems recheck these links instead of loading the page.
		MediaLoader.mediaCache.put("https://page.example/recheck", new MediaGroup(links, "https://page.example/recheck"));
		List<VideoLink> seen = new ArrayList<>();
		MediaLoader.prefetchItems("https://page.example/recheck", seen::add);
		// Waits at most 100 × 100 ms for the null that marks the end.
		for (int i = 0; i < 100 && !seen.contains(null); i++) {
			app.settle(100);
		}
		// Only "one" is delivered, then null; the dropped link delivers nothing, yet the end still
		// follows it.
		assertEquals(Arrays.asList(one, null), seen);
	}

	@Test
	public void mediaLinkParserFindsLinksPerSite() {
		// "&amp;" in the href becomes "&", the escaped "https:\/\/…" in JSON is read as a link,
		// and the .jpg picture is left out.
		assertEquals(Arrays.asList("https://media.example/a.mp4?x=1&y=2", "https://media.example/b.mp4"),
				urls(MediaLinkParser.extractLinks("https://page.example/p",
						"<a href=\"https://media.example/a.mp4?x=1&amp;y=2\"><img src=\"https://media.example/c.jpg\">"
								+ "{\"src\":\"https:\\/\\/media.example\\/b.mp4\"}")));
		// On a watch page only the videoplayback link is kept, with "%2F" decoded to "/"; the
		// plain mp4 link is not taken.
		assertEquals(Arrays.asList("https://r1.googlevideo.com/videoplayback?mime=video/mp4"),
				urls(MediaLinkParser.extractLinks("https://www.youtube.com/watch?v=1",
						"\"https://r1.googlevideo.com/videoplayback?mime=video%2Fmp4\" \"https://media.example/a.mp4\"")));
		// On a shared-photos page the og:video content is the link.
		assertEquals(Arrays.asList("https://video.googleusercontent.com/v1"),
				urls(MediaLinkParser.extractLinks("https://photos.google.com/share/x",
						"<meta property=\"og:video\" content=\"https://video.googleusercontent.com/v1\">")));
		// On a Drive file page the download link in the href is taken, with its query as written.
		assertEquals(Arrays.asList("https://drive.google.com/uc?id=abc&export=download"),
				urls(MediaLinkParser.extractLinks("https://drive.google.com/file/d/abc/view",
						"href=\"https://drive.google.com/uc?id=abc&export=download\"")));
	}

	/**
	 * Reduces links to their url strings so that lists can be compared with assertEquals.
	 */
	private static List<String> urls(List<VideoLink> links) {
		List<String> urls = new ArrayList<>();
		for (VideoLink link : links) {
			urls.add(link.url);
		}
		return urls;
	}
}
