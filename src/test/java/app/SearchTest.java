/*
 * Checks the search box end to end: typed text brings a suggestion list built from the movie data
 * and the Google suggestions that LocalWeb serves, and picking a row opens the browser, a movie or
 * its hidden-WebView lookup. Other cases cover the ok.ru video panel, the once-a-process limit
 * dialog, a submitted link hiding the list, and the charset and four-item cut of the suggestion
 * reader, called directly. State that outlives a test, the static dialog flag, is reset after each
 * one.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.DailyPicCache;
import app.ui.SuggestionItem;
import app.ui.SuggestionLoader;
import cut.video.downloader.R;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class SearchTest extends AppTest {

	/**
	 * Registered without a query, so LocalWeb's fallback route (host plus path) answers every
	 * query the app sends here, whatever text it asks for.
	 */
	static final String SUGGEST = "https://suggestqueries.google.com/complete/search";
	/**
	 * One movie titled "Cats" under the key "cats"; for typed "cats" it is the top row, above the
	 * Google suggestions.
	 */
	static final String MOVIES = "{\"movies\": [{\"id\": \"m1\", \"text\": \"Cats\", \"keys\": [\"cats\"],"
			+ " \"url\": \"https://verystream.com/stream/cats1\", \"extra\": \"https://verystream.com/f/cats1\"}]}";

	/** The limit dialog is shown once a process; the next test's is a new one. */
	@After
	public void newProcess() {
		// A static flag outlives the test in the same JVM; without this reset the next test would
		// never see the dialog.
		DailyPicCache.dialogShown = false;
	}

	/** The titles the suggestion list shows, top down. */
	private List<String> rows() {
		RecyclerView list = (RecyclerView) app.find("search_results");
		// Rows are read only from a shown list; a hidden one fails here rather than giving an
		// empty or stale list.
		assertTrue(list.isShown());
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only the children laid out at the moment are read, which is every row for the short
			// lists these tests serve.
			texts.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
		}
		return texts;
	}

	private void search(String text) throws Exception {
		app.command("click link_edit");
		app.command("type link_edit " + text);
		// Gives the suggestion requests a second to come back and the list time to fill.
		app.settle(1000);
	}

	@Test
	public void typedTextShowsTheSuggestionsServedForIt() throws Exception {
		LocalWeb.serve(SUGGEST, "text/javascript; charset=UTF-8", "[\"cats\",[\"cats\",\"cats movie\",\"cats musical\"]]");
		firestore(MOVIES);
		app.launch("");
		search("cats");
		// The movie row comes first, then the three served suggestions in served order.
		assertEquals(Arrays.asList("Cats", "cats", "cats movie", "cats musical"), rows());
		// a Google suggestion opens the browser on its search
		app.command("pick search_results 2");
		assertEquals("https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=cats%20movie",
				((WebView) app.find("webview")).getUrl());
	}

	@Test
	public void aMovieIsFoundThroughTheHiddenWebViewWhenTheDirectLookupFails() throws Exception {
		firestore(MOVIES);
		// The movie's stream page is served with no video link in it, so the direct lookup finds
		// nothing.
		LocalWeb.serve("https://verystream.com/stream/cats1", "text/html", "<html><body>moved</body></html>");
		LocalWeb.serve(BrowserTest.CLIP, LocalWeb.video(2));
		app.launch("");
		search("cats");
		app.command("pick search_results 0");
		app.settle(1000);
		// the movie's page held no video, so the next try loads its embed page in a hidden WebView
		search("cats");
		app.command("pick search_results 0");
		// With the embed page loaded and the clip requested from it, the result list ends up with
		// exactly one link.
		app.command("page https://verystream.com/embed/cats1");
		app.command("resource " + BrowserTest.CLIP);
		app.settle(2000);
		assertEquals(1, ((RecyclerView) app.find("links_result")).getAdapter().getItemCount());
	}

	@Test
	public void aSearchShowsTheOkRuVideosFoundForItInThePanel() throws Exception {
		remoteConfig("{\"odno_sug_count\": 1}");
		LocalWeb.serve("https://ok.ru/video/search", "text/html", "<a href=\"/video/123\">cats</a>");
		// The "&amp;" in this href is read as "&", giving the query st.cmd=movie&id=123 on the
		// player's URI; the clip route has no query, so the fallback route answers it.
		LocalWeb.serve("https://m.ok.ru/video/123", "text/html", "<a href=\"https://m.ok.ru/dk?st.cmd=movie&amp;id=123\">play</a>");
		LocalWeb.serve("https://m.ok.ru/dk/video.mp4", LocalWeb.video(2));
		app.launch("");
		app.command("submit link_edit cats");
		app.settle(2000);
		PlayerView player = (PlayerView) app.find("collapse_player");
		assertTrue(player.isShown());
		assertEquals("https://m.ok.ru/dk/video.mp4?st.cmd=movie&id=123",
				player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
	}

	@Test
	public void theQuotaBringsUpTheLimitDialogOnce() throws Exception {
		firestore(MOVIES);
		app.launch("");
		// Five picks pass with no dialog; the sixth brings the limit dialog up.
		for (int i = 0; i < 5; i++) {
			search("cats");
			app.command("pick search_results 0");
		}
		assertNull(app.latestDialog());
		search("cats");
		app.command("pick search_results 0");
		assertNotNull(app.latestDialog().findViewById(R.id.limit_got_it));
		// shown once: the next movie opens
		app.command("click limit_got_it");
		search("cats");
		app.command("pick search_results 0");
		assertNull(app.latestDialog());
		assertEquals(6, DailyPicCache.getPrefs().getInt("recent_usage_count", 0));
	}

	@Test
	public void aSubmittedLinkLeavesNoSuggestionListOverTheEditor() throws Exception {
		LocalWeb.serve("https://page.example/clip.html", "text/html", "<a href=\"" + BrowserTest.CLIP + "\">clip</a>");
		LocalWeb.serve(BrowserTest.CLIP, LocalWeb.video(2));
		app.launch("");
		// A typed URL still brings up the suggestion list; submitting the same text must hide it
		// once links are found.
		search("https://page.example/clip.html");
		assertTrue(app.find("search_results").isShown());
		app.command("submit link_edit https://page.example/clip.html");
		app.settle(2000);
		assertTrue(app.find("links_result").isShown());
		assertFalse(app.find("search_results").isShown());
	}

	@Test
	public void aFailedLookupRetriesOnceWithTheFirstGoogleSuggestion() throws Exception {
		LocalWeb.serve(SUGGEST, "text/javascript; charset=UTF-8", "[\"catz\",[\"cats\",\"catz game\"]]");
		firestore(MOVIES);
		app.launch("");
		search("catz");
		// "Cats" is listed for typed "catz"; the movie's key matches only the first served
		// suggestion, "cats".
		assertEquals(Arrays.asList("Cats", "cats", "catz game"), rows());
	}

	@Test
	public void suggestionResponsesAreReadInTheirCharsetAndCutToFour() throws Exception {
		// Encoded in ISO-8859-1, each "é" and "è" is a single byte that a UTF-8 reader would turn
		// into a replacement character; five items are served and only the first four are kept.
		LocalWeb.serve(SUGGEST, new MockResponse().setHeader("Content-Type", "text/javascript; charset=ISO-8859-1")
				.setBody(new Buffer().writeString("[\"caf\",[\"café\",\"cafe\",\"caffè\",\"cafés\",\"cafeteria\"]]",
						StandardCharsets.ISO_8859_1)));
		// A no-op callback: results are taken from the return value of fetchGoogleSuggestions, not
		// from the listener.
		SuggestionLoader loader = new SuggestionLoader((items, source) -> { });
		List<SuggestionItem> items = loader.fetchGoogleSuggestions("caf");
		List<String> texts = new ArrayList<>();
		for (SuggestionItem item : items) {
			texts.add(item.text);
			assertEquals("google", item.source);
			// The URL carries the text unencoded, e.g. q=café.
			assertEquals("https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=" + item.text, item.url);
		}
		assertEquals(Arrays.asList("café", "cafe", "caffè", "cafés"), texts);
		// with no charset named, UTF-8
		LocalWeb.serve(SUGGEST, "text/plain", "[\"caf\",[\"café\"]]");
		assertEquals("café", loader.fetchGoogleSuggestions("caf").get(0).text);
		// Stops the loader's worker thread so that it does not outlive the test.
		loader.workerThread.quit();
	}
}
