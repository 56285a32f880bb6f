package app.dialog;

import android.content.Context;
import android.os.Environment;

import d.f.a.a.e.c.f_2;
import d.f.a.a.e.e.d_2;
import d.f.a.a.e.e.h_2;
import d.f.a.a.g_2;
import d.f.a.a.l.a.b_2;
import d.f.a.a.l.a.q;
import d.f.a.a.l.a.s;
import d.f.a.a.l.n;
import d.f.a.a.l.p;
import d.i.a.G;

import app.ui.MediaDownloader;
import app.ui.SocialRepository;

import java.io.File;

public class AppServices {
    public static TaskDatabase dbHelper;
    public static MediaDownloader prefs;
    public static g_2 dataSourceFactory;
    public static b_2 downloadCache;
    public static b_2 playerCache;
    public static p cacheSourceFactory;
    public static d.f.a.a.e.g_2[] renderers;
    public static G httpClient;

    /**
     * Must run before anything reads these statics, such as dbHelper, which DownloadTracker uses.
     */
    public static void init(Context context) {
        G.Builder httpBuilder = new G.Builder();
        httpClient = new G(httpBuilder);
        prefs = new MediaDownloader(context);
        dbHelper = new TaskDatabase(context);
        n manager = new n(true, 65536);
        dataSourceFactory = new g_2(
        manager,
        8000,
        15000,
        2500,
        5000,
        -1,
        true,
        null,
        0,
        false);
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // "/.cache" fallback.
        File cacheDir;
        if(context.getExternalCacheDir() != null)
            cacheDir= context.getExternalCacheDir();
        else
            cacheDir = new File(Environment.getExternalStorageDirectory()+"/.cache");
        downloadCache = new s(cacheDir, new q(20971520L)); //20*1024*1024
        // "/player" resolves as a child of cacheDir, keeping player data apart from downloadCache.
        playerCache = new s(new File(cacheDir,"/player"), new q(41943040L)); //40*1024*1024

        new SearchExecutor();
        renderers = new d.f.a.a.e.g_2[]{
                new h_2(0),
                new d_2(0),
                new f_2(0)


        };
        // Runs after every other static here is assigned.
        SocialRepository.init();
    }



}
