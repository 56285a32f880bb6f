/*
 * Picasso downloader backed by an OkHttp client whose disk cache lives in the Picasso cache
 * directory, sized by AppUtils.calculateCacheSize. load rewrites each request so a cached response
 * up to a day old may be used, then runs it synchronously; shutdown closes that cache.
 */
package app.ui;

import android.content.Context;

import app.dialog.AppUtils;

import com.squareup.picasso.Downloader;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class CachingDownloader implements Downloader {
    public final Call.Factory clientFactory;

    public CachingDownloader(Context context) {
        final File cacheDir = AppUtils.getPicassoCacheDir(context);
        final long cacheSize = AppUtils.calculateCacheSize(cacheDir);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(new Cache(cacheDir, cacheSize));
        clientFactory = builder.build();
    }

    @Override
    public Response load(Request request) throws IOException {

        // Attach a one-day cache control to every request
        Request.Builder requestBuilder = request.newBuilder();
        CacheControl.Builder cacheControl = new CacheControl.Builder();
        cacheControl.maxAge(1, TimeUnit.DAYS);
        requestBuilder.cacheControl(cacheControl.build());
        Request newRequest = requestBuilder.build();
        Call call = clientFactory.newCall(newRequest);

        return call.execute();
    }

    @Override
    public void shutdown() {
        // The cast holds because the constructor always builds an OkHttpClient; a failed close is
        // ignored.
        Cache cache = ((OkHttpClient) clientFactory).cache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
