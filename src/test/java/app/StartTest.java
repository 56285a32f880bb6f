/*
 * Launches the app the way its manifest entry does and walks the download guide: the first screen
 * is a LinkActivity with its tab strip and pager shown, the third tab's login button opens its
 * site in the web view, and going back then closing the guide leaves the main web button visible.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.video.downloader.LinkActivity;

import cut.video.downloader.R;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startsFromTheManifestToTheDownloadGuide() throws Exception {
		assertTrue(app.launch("") instanceof LinkActivity);
		assertEquals(View.VISIBLE, app.find("tablayout").getVisibility());
		assertEquals(View.VISIBLE, app.find("view_pager").getVisibility());
		// Tabs count from 0, so picking tab 2 must leave the pager on item 2.
		app.command("pick tablayout 2");
		assertEquals(2, ((ViewPager) app.find("view_pager")).getCurrentItem());
		// The top activity resolves the twiiter color resource, which is compared with the
		// button's tint.
		assertEquals(app.top().getColor(R.color.twiiter), app.find("login_button").getBackgroundTintList().getDefaultColor());
		app.command("click login_button");
		assertEquals("https://twitter.com", shadowOf((WebView) app.find("webview")).getLastLoadedUrl());
		app.command("back");
		app.command("click tut_close");
		assertEquals(View.VISIBLE, app.find("instagram_web").getVisibility());
	}
}
