package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.video.downloader.LinkActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startsFromTheManifestToTheDownloadGuide() throws Exception {
		assertTrue(app.launch("") instanceof LinkActivity);
		assertEquals(View.VISIBLE, app.find("tablayout").getVisibility());
		assertEquals(View.VISIBLE, app.find("view_pager").getVisibility());
	}
}
