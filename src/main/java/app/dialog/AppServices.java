/*
 * Creates the app-wide shared objects and stores each in a public static field that other classes
 * read directly, so init must run before any of them is used. SocialRepository.init runs last,
 * after every other field is set.
 */
package app.dialog;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.squareup.moshi.Moshi;

import app.ui.MediaDownloader;
import app.ui.SocialRepository;

import java.io.File;

public class AppServices {
    public static TaskDatabase dbHelper;
    public static MediaDownloader mediaDownloader;
    public static DefaultLoadControl loadControl;
    public static Cache downloadCache;
    public static Cache playerCache;
    public static DefaultBandwidthMeter bandwidthMeter;
    public static Extractor[] extractors;
    public static Moshi moshi;

    public static void init(Context context) {
        moshi = new Moshi.Builder().build();
        mediaDownloader = new MediaDownloader(context);
        dbHelper = new TaskDatabase(context);
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        loadControl = new DefaultLoadControl.Builder()
        .setAllocator(allocator)
        .setBufferDurationsMs(8000, 15000, 2500, 5000)
        .setTargetBufferBytes(-1)
        .setPrioritizeTimeOverSizeThresholds(true)
        .setBackBuffer(0, false)
        .build();
        File cacheDir;
        // getExternalCacheDir returns null when shared storage is unavailable; in that case a
        // ".cache" folder under the external storage root is used.
        if(context.getExternalCacheDir() != null)
            cacheDir= context.getExternalCacheDir();
        else
            cacheDir = new File(Environment.getExternalStorageDirectory()+"/.cache");
        // Least-recently-used entries are evicted once this cache passes 20 MiB, and once the
        // player cache, kept in a "player" subfolder, passes 40 MiB.
        downloadCache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(20971520L)); //20*1024*1024
        playerCache = new SimpleCache(new File(cacheDir,"/player"), new LeastRecentlyUsedCacheEvictor(41943040L)); //40*1024*1024

        new TaskManager();
        // Container extractors created with no flags, with fragmented MP4 listed first.
        extractors = new Extractor[]{
                new FragmentedMp4Extractor(0),
                new Mp4Extractor(0),
                new MatroskaExtractor(0)


        };
        SocialRepository.init();
    }



}
