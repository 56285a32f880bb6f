/*
 * Tests of the home screen. The movies come from a served Firestore document and the social tiles
 * from a served JSON list. oneDownload turns on the show_movies remote config and inserts a
 * FINISHED row straight into entry before launch, since the home reads both when it starts. The
 * tests then wait for loading and check the movie list and the tile grid. When no movies are
 * served, they check the onboarding pager instead.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.dialog.AppServices;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 1: with a download in `entry` the home shows the trending movies and the social tiles; without movies, the onboarding. */
public class HomeTest extends AppTest {

	private void oneDownload() throws Exception {
		// The remote config must be set before app.launch, since the home reads it at start.
		remoteConfig("{\"show_movies\": true}");
		ContentValues row = new ContentValues();
		row.put("title", "clip.mp4");
		row.put("state", "FINISHED");
		// Only title and state are set; the row is inserted directly, without any download having
		// run.
		AppServices.dbHelper.getWritableDatabase().insert("entry", null, row);
	}

	@Test
	public void homeShowsTrendingMoviesAndServedSocialTiles() throws Exception {
		oneDownload();
		// Two movies served, so the trending list must show exactly two items.
		firestore("{\"movies\": [{\"id\": \"a\", \"text\": \"Avatar\", \"url\": \"https://verystream.com/e/a\"},"
				+ " {\"id\": \"b\", \"text\": \"Brave\", \"url\": \"https://verystream.com/e/b\"}]}");
		LocalWeb.serve("https://feed-data.example/socials_news.json", "application/json",
				"[{\"name\": \"insta\", \"link\": \"https://instagram.com\", \"background\": \"#3b5998\"},"
						+ " {\"name\": \"fb\", \"link\": \"https://facebook.com\"}, {\"name\": \"vk\", \"link\": \"https://vk.com\"}]");
		app.launch("");
		app.command("wait 1500");
		assertEquals(2, ((RecyclerView) app.find("trendy_videos")).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, app.find("social_header").getVisibility());
		// Three tiles served give three grid items; the social header is visible because tiles
		// exist.
		assertEquals(3, ((RecyclerView) app.find("social_videos")).getAdapter().getItemCount());
	}

	@Test
	public void tilesScrolledInAfterTheFirstStaySmall() throws Exception {
		oneDownload();
		firestore("{\"movies\": [{\"id\": \"a\", \"text\": \"Avatar\", \"url\": \"https://verystream.com/e/a\"}]}");
		// Builds a list of 16 identical tiles: one before the loop and 15 more from i = 1 to 15.
		StringBuilder tiles = new StringBuilder("[{\"name\": \"t\", \"link\": \"https://vk.com\"}");
		for (int i = 1; i < 16; i++) {
			tiles.append(", {\"name\": \"t\", \"link\": \"https://vk.com\"}");
		}
		LocalWeb.serve("https://feed-data.example/socials_news.json", "application/json", tiles + "]");
		app.launch("");
		app.command("wait 1500");
		RecyclerView grid = (RecyclerView) app.find("social_videos");
		// Child 1 gives the small tile width; child 0 is left out because only tiles after the
		// first are required to stay small.
		int small = grid.getChildAt(1).getLayoutParams().width;
		for (int i = 0; i < 8; i++) {
			// Eight scrolls of one small width each bring later tiles into view, which the loop
			// below checks.
			grid.scrollBy(small, 0);
			app.settle(50);
		}
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(small, grid.getChildAt(i).getLayoutParams().width);
			// No tile brought into view may take the full span of the staggered grid.
			assertFalse(((StaggeredGridLayoutManager.LayoutParams) grid.getChildAt(i).getLayoutParams()).isFullSpan());
		}
	}

	@Test
	public void onboardingShowsWhenTheMoviesCannotLoadAndItsButtonsWork() throws Exception {
		oneDownload();
		// No Firestore movies are served for this test, so the home falls back to the onboarding
		// pager.
		app.launch("");
		app.command("wait 1000");
		ViewPager pager = (ViewPager) app.find("on_board");
		app.command("click onboarding_next");
		assertEquals(1, pager.getCurrentItem());
		app.command("click onboarding_next");
		app.command("click onboarding_next");
		// Three taps on next move from page 0 to page 3, where the next button is hidden.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(View.GONE, app.find("onboarding_next").getVisibility());
		app.command("click get_started");
		// get_started returns the pager to page 0 and logs the intro_watched event.
		assertEquals(0, pager.getCurrentItem());
		assertTrue(ShadowLog.getLogs().toString().contains("event intro_watched"));
		app.command("click onboarding_skip");
		assertTrue(ShadowLog.getLogs().toString().contains("event intro_skip"));
	}
}
