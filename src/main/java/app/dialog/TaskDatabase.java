/*
 * SQLite helper for one table, entry, which stores download tasks keyed by _ID at schema version
 * 2. Reads map a row into DBModel. Writes either change the state column alone or, through
 * updateFilePath, record how a task ended. Version 1 tables lack videoData, and the version-change
 * callbacks add it.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.File;

public class TaskDatabase extends SQLiteOpenHelper {

  public TaskDatabase(Context context) {
    super(context, "TaskManager.db", null, 2);
  }

  /**
   * Returns null when no row has the id. The cursor is closed in finally, so it is released even
   * when DBModel's constructor throws on a missing column.
   */
  public DBModel getEntry(int id) {
    Cursor cursor = getReadableDatabase().query(
        "entry",
        null,
        BaseColumns._ID + "=" + id,
        null, null, null, null);
    try {
      cursor.moveToFirst();
      if (cursor.getCount() > 0) return new DBModel(cursor);
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * True only when exactly one row was removed; zero means no row had that id.
   */
  public boolean deleteEntry(int id) {
    String where = BaseColumns._ID + "=" + id;
    return getWritableDatabase().delete("entry", where, null) == 1;
  }

  /**
   * Runs only when the database file is first created, and builds the table with videoData already
   * in place, so new installs never take the ALTER path.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE entry ("
        + BaseColumns._ID + " INTEGER PRIMARY KEY,"
        + "title" + " TEXT,"
        + "hostUrl" + " TEXT,"
        + "filePath" + " TEXT,"
        + "url" + " TEXT,"
        + "params" + " TEXT,"
        + "state" + " TEXT,"
        + "duration" + " INTEGER,"
        + "videoData" + " TEXT"
        + ")");
  }
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      db.execSQL("ALTER TABLE entry ADD COLUMN videoData string;");
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Version 1 databases gain the videoData column; databases already at version 2 need no
    // change.
    if (oldVersion < 2) {
      db.execSQL("ALTER TABLE entry ADD COLUMN videoData string;");
    }
  }

  /**
   * True when at least one row changed, so an unknown id gives false.
   */
  public boolean updateState(long id, String state) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues cv = new ContentValues();
    cv.put("state", state);
    return db.update("entry", cv, BaseColumns._ID + "=" + id, null) > 0;
  }

  /**
   * A null path marks the task FAILED and leaves the other columns alone. Otherwise the task
   * becomes FINISHED and its title becomes the file's name; for example, a path ending in
   * /x/clip.mp4 sets the title to clip.mp4.
   */
  public boolean updateFilePath(long id, String path) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues cv = new ContentValues();
    if (path == null) {
      cv.put("state", "FAILED");
    } else {
      cv.put("state", "FINISHED");
      cv.put("filePath", path);
      cv.put("title", new File(path).getName());
    }
    return db.update("entry", cv, BaseColumns._ID + "=" + id, null) > 0;
  }

  /**
   * Snapshot of one row; the cursor must already sit on a row. The first six columns use
   * getColumnIndexOrThrow, so a missing one throws IllegalArgumentException, while duration and
   * videoData are looked up with getColumnIndex.
   */
  public static class DBModel {

    public String url;
    public final String hostUrl;
    public final String title;
    public String filePath;
    public String state;
    public String params;
    public long duration;
    public String videoData;

    public DBModel(Cursor cursor) {
      url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
      hostUrl = cursor.getString(cursor.getColumnIndexOrThrow("hostUrl"));
      title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
      filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
      state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
      params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
      // duration is read as an int and widened into the long field.
      duration = cursor.getInt(cursor.getColumnIndex("duration"));
      videoData = cursor.getString(cursor.getColumnIndex("videoData"));
    }
  }
}
