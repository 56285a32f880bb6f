/*
 * Runs one download row through TaskDatabase's lifecycle on a Robolectric application. A row is
 * inserted directly as RUNNING. updateFilePath then marks it FINISHED or FAILED depending on
 * whether a path is given, and deleteEntry removes it exactly once.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDatabaseTest {

	@Test
	public void rowMovesFromRunningToFinishedOrFailedAndIsDeletedOnce() {
		TaskDatabase database = new TaskDatabase(RuntimeEnvironment.getApplication());
		ContentValues values = new ContentValues();
		values.put("url", "http://127.0.0.1/clip.mp4");
		values.put("hostUrl", "http://127.0.0.1/page");
		values.put("state", "RUNNING");
		// insert returns the new row id as a long; the database's own methods take it as an int.
		int id = (int) database.getWritableDatabase().insert("entry", null, values);

		// A path marks the row FINISHED and sets its title to the path's last segment, here
		// clip.mp4.
		assertTrue(database.updateFilePath(id, "/sdcard/Getto/clip.mp4"));
		TaskDatabase.DBModel row = database.getEntry(id);
		assertEquals("FINISHED", row.state);
		assertEquals("clip.mp4", row.title);
		assertEquals("/sdcard/Getto/clip.mp4", row.filePath);

		// A null path marks the row FAILED but leaves the path stored before untouched.
		assertTrue(database.updateFilePath(id, null));
		row = database.getEntry(id);
		assertEquals("FAILED", row.state);
		assertEquals("/sdcard/Getto/clip.mp4", row.filePath);

		assertTrue(database.deleteEntry(id));
		// The second delete finds no row, so it reports false.
		assertFalse(database.deleteEntry(id));
		assertNull(database.getEntry(id));
	}
}
