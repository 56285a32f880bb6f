/*
 * Holds static settings and flags shared across the app, and reads a cached list of SuggestionItem
 * objects stored as JSON in the app's cache folder. loadCachedPics expires that file using a
 * timestamp kept in SharedPreferences, then parses it with the shared Moshi instance. getPrefs and
 * getPreferences return the same preferences file. buildPicUrl turns a name into a Firebase
 * Storage download URL for a .jpg in the movies folder.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.video.downloader.SelfApplication;

import com.squareup.moshi.Types;

import okio.Buffer;
import okio.Okio;
import okio.Source;

import app.dialog.AppServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyPicCache {

    /**
     * Only a quarter of this value, six hours, is used as the cache lifetime in loadCachedPics.
     */
    public static long cacheTtlMillis = TimeUnit.DAYS.toMillis(1);
    public static long cacheSlots = 8;
    public static boolean dailyLoaded;
    public static int dailyIndex;
    // Set by the fixed query in SuggestionLoader.suggest.
    public static boolean unlocked;
    // Movie quota: opened movies in the current period, the limit, the period, and whether the
    // limit dialog was already shown.
    public static int recentUsageCount;
    public static int usageLimit = 5;
    public static long usagePeriod = TimeUnit.DAYS.toMillis(1);
    public static boolean dialogShown;

    public static List<SuggestionItem> loadCachedPics() {
        // Without a cache folder there is no file to read, so null is returned at once.
        if (SelfApplication.instance.getCacheDir() == null){
            return null;
        }
        File f = new File(SelfApplication.instance.getCacheDir() + "/dailyPics.txt");
        // Epoch millis of the last expiry. It reads as 0 when never stored, so the first call
        // always takes the expiry branch.
        long mediaCached = getPrefs().getLong("media_cache_date", 0);
        long now = System.currentTimeMillis();
        // After more than six hours the timestamp is reset and the file deleted. Only a successful
        // delete returns null here; otherwise reading goes on, and a missing file ends in
        // FileNotFoundException and null.
        if (now - mediaCached > cacheTtlMillis / 4) {
            getPrefs().edit().putLong("media_cache_date", now).apply();
            if (f.delete()) return null;
        }
        // The whole file is read into memory and decoded as UTF-8 before Moshi parses it.
        try (Source source = Okio.source(new FileInputStream(f))) {
            Buffer buffer = new Buffer();
            Charset charset = Charset.forName("utf-8");
            buffer.writeAll(source);
            String cached = buffer.readString(buffer.size(), charset);
            Type adapterType = Types.newParameterizedType(List.class, SuggestionItem.class);
            return (List<SuggestionItem>) AppServices.moshi.adapter(adapterType).fromJson(cached);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read errors are printed and reported as null, the same result as an expired cache.
        return null;
    }

    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static SharedPreferences getPrefs() {
        return SelfApplication.instance.getSharedPreferences("FirestorePref", Context.MODE_PRIVATE);
    }

    /**
     * Uri.encode escapes the slash as well, so "abc" gives ".../o/movies%2Fabc.jpg?alt=media", one
     * encoded object path.
     */
    public static String buildPicUrl(String result) {
        return "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/movies"
                + Uri.encode("/" + result + ".jpg") + "?alt=media";
    }

}
