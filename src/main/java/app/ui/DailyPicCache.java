package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.video.downloader.SelfApplication;

import d.i.a.a.a_2;

import j.D;
import j.i_2;
import j.s;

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

    public static long cacheTtlMillis = TimeUnit.DAYS.toMillis(1);
    public static long cacheSlots = 8;
    public static boolean dailyLoaded;
    public static int dailyIndex;

    public static List<SuggestionItem> loadCachedPics() {
        if (SelfApplication.instance.getCacheDir() == null){
            return null;
        }
        File f = new File(SelfApplication.instance.getCacheDir() + "/dailyPics.txt");
        long mediaCached = getPrefs().getLong("media_cache_date", 0);
        long now = System.currentTimeMillis();
        if (now - mediaCached > cacheTtlMillis / 4) {
            getPrefs().edit().putLong("media_cache_date", now).apply();
            if (f.delete()) return null;
        }
        try {
            D source = s.a(new FileInputStream(f));
            i_2 buffer = new i_2();
            Charset charset = Charset.forName("utf-8");
            buffer.a(source);
            String cached = buffer.a(buffer.c, charset);
            Type adapterType = new a_2.ParameterizedTypeImpl(null, List.class, new Type[]{SuggestionItem.class});
            return (List<SuggestionItem>) AppServices.httpClient.a(adapterType).a(cached);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SharedPreferences getPrefs() {
        return SelfApplication.instance.getSharedPreferences("FirestorePref", Context.MODE_PRIVATE);
    }

    public static String buildPicUrl(String result) {
        return "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/movies"
                + Uri.encode("/" + result + ".jpg") + "?alt=media";
    }

}
