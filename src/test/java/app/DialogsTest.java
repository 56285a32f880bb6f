/*
 * Robolectric tests that drive the launched app through its hashtag, tutorial, guide and limit
 * dialogs, and check what reaches the user: views, the clipboard, sent intents and WebView URLs.
 * Each test sets up its state before app.launch, because the home reads it when it starts: a
 * download row, a remote config, or responses served by LocalWeb. It then issues app.command steps
 * and uses app.settle waits so that main-looper and background work finish before each assertion.
 * The requested helper turns LocalWeb's recorded requests into host-plus-path strings, so a test
 * can check which URLs were fetched whatever port the local server uses.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.video.downloader.LinkActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.dialog.DialogHelper;
import app.dialog.PlayerHolder;
import app.ui.AppPrefs;
import app.ui.TagAdapter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Job 11: the guides and dialogs. */
public class DialogsTest extends AppTest {

	/**
	 * Lists every request LocalWeb has recorded so far, as "host/path" without the port, in the
	 * order recorded.
	 */
	private static List<String> requested() {
		List<String> paths = new ArrayList<>();
		// Copies the list while holding its lock, so a request recorded meanwhile cannot change it
		// during the loop.
		synchronized (LocalWeb.requests) {
			for (RecordedRequest request : LocalWeb.requests) {
				paths.add(request.getHeader("Host").replaceFirst(":\\d+$", "") + request.getPath());
			}
		}
		return paths;
	}

	@Test
	public void hashtagDialogListsTheTagsOfTheServedTagPageAndCopiesTheTappedOnes() throws Exception {
		SettingsTest.oneDownload();
		// The served tile list gives the home one social tile, so the hashtag screen opens from a
		// normal home.
		LocalWeb.serve("https://feed-data.example/socials_news.json", "application/json",
				"[{\"name\": \"insta\", \"link\": \"https://instagram.com\"}]");
		// the tag page: its captions carry the tags; its colours look like tags and are left out
		LocalWeb.serve("https://www.instagram.com/explore/tags/cats", "text/html",
				"<html><head><style>body{color:#262626;background:#ffffff}a{color:#c7c7c7}</style></head><body>"
						+ "<script>window._sharedData = {\"captions\": [\"Sunday nap #cats #catsofinstagram\","
						+ " \"#kitten and #cats again\"]};</script></body></html>");
		// Launches with empty text so that no link is handed to the app.
		app.launch("");
		app.settle(1500);
		app.command("click hash_tag_prem");
		app.command("type enter_keyword #cats");
		app.command("click btn_search");
		app.settle(1500);
		// The tag typed with its "#" must lead to a fetch of the tag page's path without it; the
		// message lists every request when the check fails.
		assertTrue(requested().toString(), requested().contains("www.instagram.com/explore/tags/cats"));
		RecyclerView list = (RecyclerView) app.find("hashtag_list");
		TagAdapter tags = (TagAdapter) list.getAdapter();
		// Tags come out in first-seen order with each one once: "#cats" and "#catsofinstagram"
		// from the first caption, then "#kitten"; the second "#cats" is dropped, and the
		// stylesheet colours such as "#262626" are not taken.
		assertEquals("[#cats, #catsofinstagram, #kitten]", tags.tags.toString());
		// Position 2 is "#kitten", so only that tag is selected and copied.
		app.command("pick hashtag_list 2");
		app.command("click copy_hashtags");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("#kitten", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Taps the remove button of the row at position 0 ("#cats"); the settle lets the adapter's
		// change apply before the list is read again.
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(cut.video.downloader.R.id.remove_tag).performClick();
		app.settle(300);
		assertEquals("[#catsofinstagram, #kitten]", tags.tags.toString());
	}

	@Test
	public void instagramTileShowsTheCopyLinkTutorialOnceThenGoesStraightToTheLink() throws Exception {
		SettingsTest.oneDownload();
		LocalWeb.serve("https://feed-data.example/socials_news.json", "application/json",
				"[{\"name\": \"Instagram\", \"link\": \"https://www.instagram.com/\"}]");
		// The single tile sits at position 0 of social_videos.
		app.launch("");
		app.settle(1000);
		app.command("pick social_videos 0");
		// The long wait lets the tutorial dialog show its example link.
		app.settle(6000);
		assertEquals("https://www.instagram.com/p/BxzMbx", ((TextView) app.find("social_example_text")).getText().toString());
		app.command("click got_it");
		// Closing the tutorial leaves no dialog and loads the tile's link in the in-app WebView.
		assertNull(app.latestDialog());
		WebView web = (WebView) app.find("webview");
		assertEquals("https://www.instagram.com/", shadowOf(web).getLastLoadedUrl());
		// Back hides the WebView again, so the second pick below can be seen to show it.
		app.command("back");
		assertFalse(web.isShown());
		app.command("pick social_videos 0");
		// The second pick of the same tile skips the tutorial and goes straight to the WebView.
		assertNull(app.latestDialog());
		assertTrue(app.find("webview").isShown());
	}

	/**
	 * An 8×6 PNG, served as image/png, so the guide's ImageView gets a decodable bitmap whose
	 * width of 8 the test checks.
	 */
	private static MockResponse png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
		return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
	}

	@Test
	public void guideTabsShowTheServedPicturesAndOpenTheSiteOrTheApp() throws Exception {
		// The four guide pictures are served under the host and names the app requests them from.
		for (String name : new String[] {"BvEn0fD.png", "Ds4cRB8.png", "EBkVUvG.jpg", "a7ORn0Z.png"}) {
			LocalWeb.serve("https://i.imgur.com/" + name, png());
		}
		app.launch("");
		app.settle(1500);
		// The first guide picture is fetched at launch.
		assertTrue(requested().toString(), requested().contains("i.imgur.com/BvEn0fD.png"));
		ImageView picture = (ImageView) app.find("help_image");
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		TabLayout tabs = (TabLayout) app.find("tablayout");
		// Selecting tab 3 moves the pager to page 3.
		tabs.getTabAt(3).select();
		app.settle(500);
		assertEquals(3, ((ViewPager) app.find("view_pager")).getCurrentItem());
		// the selected tab again: the app
		tabs.getTabAt(3).select();
		app.settle(100);
		// Reselecting the current tab sends an intent addressed to that tab's app package; the
		// newest sent intent is the one checked.
		assertEquals("com.vkontakte.android", app.sent.get(app.sent.size() - 1).getPackage());
		// the button: the site, in the browser
		app.command("click login_button");
		app.settle(500);
		WebView web = (WebView) app.find("webview");
		// The login button opens the site in the in-app WebView rather than in an outside app.
		assertEquals("https://vk.com", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void instagramTutorialVideoRestartsOnTapAndGivesItsPlayerBackOnDismiss() throws Exception {
		SettingsTest.oneDownload();
		// The remote config points the tutorial video at a URL that LocalWeb serves as a
		// one-second clip.
		remoteConfig("{\"ig_vid_url\": \"https://media.example/ig/tutorial.mp4\"}");
		LocalWeb.serve("https://media.example/ig/tutorial.mp4", LocalWeb.video(1));
		app.launch("");
		app.settle(1000);
		app.command("click instagram_web");
		PlayerView view = (PlayerView) app.find("insta_tut_video");
		Player player = view.getPlayer();
		// Polls at most 50 times, 100 ms apart (about 5 s), until the one-second clip has ended.
		for (int i = 0; i < 50 && player.getPlaybackState() != Player.STATE_ENDED; i++) {
			app.settle(100);
		}
		app.command("show");
		assertEquals(Player.STATE_ENDED, player.getPlaybackState());
		// Once the clip has ended, the skip button reads "Got it".
		assertEquals("Got it", ((TextView) app.find("skip_insta_tut")).getText().toString());
		long t = SystemClock.uptimeMillis();
		// A touch down at (10, 10) on the player restarts the clip; after 100 ms its position must
		// be well under the clip's length.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		app.settle(100);
		assertTrue(player.getCurrentPosition() < 800);
		app.command("click skip_insta_tut");
		assertNull(app.latestDialog());
		// Dismissing the dialog must put its player back in the shared pool, so the next acquire
		// returns that same instance.
		assertSame(player, PlayerHolder.INSTANCE.pool.acquire());
		WebView web = (WebView) app.find("webview");
		assertEquals("http://instagram.com", shadowOf(web).getLastLoadedUrl());
	}

	/** The trim helper and the movie limit dialog, as the editor and the movie search open them. */
	@Test
	public void trimHelperAndMovieLimitDialogsCloseAndSendToTheStore() throws Exception {
		LinkActivity home = (LinkActivity) app.launch("");
		// A one-element array, because the lambda can only change a captured variable through an
		// effectively final reference.
		boolean[] closed = {false};
		// The callback runs when the dialog is dismissed, and sets the flag the test checks.
		DialogHelper.showTrimHelperDialog(home, dialog -> closed[0] = true);
		app.settle(1500);
		app.command("click got_it");
		assertTrue(closed[0]);
		assertNull(app.latestDialog());
		// After the trim helper has been shown, the preference says it should not show again.
		assertFalse(AppPrefs.shouldShowTrimLimitDialog());
		DialogHelper.showMovieLimitDialog(home);
		app.settle(100);
		app.command("click btn_support");
		// The support button hides itself once tapped.
		assertEquals(View.GONE, app.find("btn_support").getVisibility());
		app.command("click limit_got_it");
		assertEquals("market://details?id=cut.video.downloader", app.sent.get(app.sent.size() - 1).getDataString());
	}
}
