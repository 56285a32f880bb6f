/*
 * Robolectric tests of the in-app browser. Each launches the app, opens the browser by clicking
 * glob_icon and loads pages that LocalWeb serves. They check that a video among a page's resources
 * appears in the collapse panel and reaches the editor on a plate tap. They also check that
 * blocked hosts are refused, and how followed links, special schemes and the back key are handled.
 * Assertions read views through app.find and outgoing intents through app.sent.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.common.AnimatedProgressBar;
import com.video.downloader.LinkActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import app.dialog.HostBlocklist;
import app.ui.PlayerEventListener;

public class BrowserTest extends AppTest {

	static final String CLIP = "https://media.example/clip.mp4";

	/** The browser on a page whose resources include CLIP, which the panel shows. */
	void showClipInThePanel() throws Exception {
		LocalWeb.serve("https://page.example/watch", "text/html", "<html><head><title>Watch</title></head></html>");
		LocalWeb.serve(CLIP, LocalWeb.video(2));
		app.launch("");
		app.command("click glob_icon");
		app.command("page https://page.example/watch");
		// The resource command reports CLIP as a request the page made, which is how the panel
		// learns of the video.
		app.command("resource " + CLIP);
		app.settle(2000);
	}

	@Test
	public void aPageWhoseResourcesIncludeAVideoShowsItInThePanel() throws Exception {
		showClipInThePanel();
		// 100 is the finished page load, after which the bar fades out.
		assertEquals(100, ((AnimatedProgressBar) app.find("page_progress")).getProgress());
		PlayerView player = (PlayerView) app.find("collapse_player");
		assertTrue(player.isShown());
		// The panel's player must hold CLIP itself, not only be visible.
		assertEquals(CLIP, player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
		app.command("click play_button");
		assertTrue(player.getPlayer().getPlayWhenReady());
		// the panel's plate takes the video to the editor, whose get button downloads it
		app.command("click player_plate");
		app.settle(1000);
		// One row in links_result shows that the editor received the clip.
		assertEquals(1, ((RecyclerView) app.find("links_result")).getAdapter().getItemCount());
	}

	@Test
	public void thePanelNoLongerListensToThePlayerItGaveBackOnAPlateTap() throws Exception {
		showClipInThePanel();
		com.google.android.exoplayer2.Player player = ((PlayerView) app.find("collapse_player")).getPlayer();
		app.command("click player_plate");
		// No listener left on the handed-over player may be a PlayerEventListener, so the panel
		// stops reacting to it.
		assertFalse(DownloadListTest.listeners(player).stream().anyMatch(l -> l instanceof PlayerEventListener));
	}

	@Test
	public void aLockedItemOpensTheRestrictDialog() throws Exception {
		app.launch("");
		app.command("click glob_icon");
		app.command("page https://m.youtube.com/watch?v=abc");
		// No resource is reported for this page, yet the plate shows, and its tap opens the dialog
		// holding archive_search_p instead of the editor.
		assertTrue(app.find("player_plate").isShown());
		app.command("click player_plate");
		assertNotNull(app.latestDialog().findViewById(cut.video.downloader.R.id.archive_search_p));
	}

	@Test
	public void aBlockedHostsRequestIsRefused() throws Exception {
		app.launch("");
		app.command("click glob_icon");
		app.command("page https://page.example/watch");
		// A blocked host gets a non-null result from app.resource, while an allowed host gets
		// null.
		assertNotNull(app.resource("https://doubleclick.net/ad.mp4"));
		assertNull(app.resource("https://page.example/app.js"));
		// a link to a blocked host is not followed
		app.command("page https://doubleclick.net/landing");
		// Navigating to a blocked host leaves the webview on the page it had.
		assertEquals("https://page.example/watch", ((WebView) app.find("webview")).getUrl());
	}

	@Test
	public void hostBlocklistRules() throws Exception {
		// blockedHosts is static, so it is cleared first; the checks then see only what this load
		// read.
		HostBlocklist.blockedHosts.clear();
		HostBlocklist.loadBlocklist(RuntimeEnvironment.getApplication());
		// the hosts of asset out.txt, each matched exactly: a subdomain not listed is not blocked
		assertTrue(HostBlocklist.isBlockedHost("https://doubleclick.net/ad.js"));
		assertTrue(HostBlocklist.isBlockedHost("http://ad.doubleclick.net/x"));
		assertFalse(HostBlocklist.isBlockedHost("https://stats.doubleclick.net/x"));
		assertFalse(HostBlocklist.isBlockedHost("https://page.example/"));
		// about:blank is not treated as a blocked host, yet isBlankPage accepts it, as it does the
		// data: URL.
		assertFalse(HostBlocklist.isBlockedHost("about:blank"));
		assertTrue(HostBlocklist.isBlankPage("about:blank"));
		assertTrue(HostBlocklist.isBlankPage("data:text/html;charset=utf-8;base64,PGI+"));
		assertFalse(HostBlocklist.isBlankPage("https://page.example/"));
	}

	@Test
	public void aFollowedLinkIsLoadedOnceByTheFragmentItself() throws Exception {
		app.launch("");
		app.command("click glob_icon");
		app.command("page https://page.example/one");
		WebView web = (WebView) app.find("webview");
		// the fragment loads the link itself, so the WebView's own load is cancelled (true), not started too
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://page.example/two"));
		// The URL changes exactly once, through the fragment's own load.
		assertEquals("https://page.example/two", web.getUrl());
	}

	@Test
	public void aMailLinkWithNoMailAppOnTheDeviceLeavesThePage() throws Exception {
		app.launch("");
		app.command("click glob_icon");
		app.command("page https://page.example/one");
		// With checkActivities on, starting an activity that nothing handles fails, as on a device
		// with no mail app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		app.command("page mailto:someone@page.example?cc=other@page.example");
		// Nothing was sent, and the page stays where it was.
		assertTrue(app.sent.isEmpty());
		assertEquals("https://page.example/one", ((WebView) app.find("webview")).getUrl());
	}

	@Test
	public void specialSchemesGoOutAndBackGoesThroughTheHistoryThenCloses() throws Exception {
		app.launch("");
		app.command("click glob_icon");
		app.command("page https://page.example/one");
		app.command("page https://page.example/two");
		app.command("page mailto:someone@page.example?subject=hi");
		app.command("page market://details?id=some.app");
		// The mailto link goes out as ACTION_SEND; the market link goes out with its URI
		// unchanged.
		assertEquals(Intent.ACTION_SEND, app.sent.get(0).getAction());
		assertEquals("market://details?id=some.app", app.sent.get(1).getDataString());

		// Neither special scheme added a history entry, so the first back returns from two to one
		// and the second closes the browser.
		app.command("back");
		assertEquals("https://page.example/one", ((WebView) app.find("webview")).getUrl());
		app.command("back");
		assertFalse(((LinkActivity) app.top()).isWebFragmentShown());
	}
}
