package app.ui;

import android.content.Context;

import app.dialog.AppUtils;

import d.i.c.r;

import i.C;
import i.E;
import i.F;
import i.I;
import i.e_2;
import i.g_2;
import i.h_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class CacheInterceptor implements r {
    public final h_2.Factory clientFactory;

    /**
     * The response cache lives in the Picasso cache directory, sized from that directory.
     */
    public CacheInterceptor(Context context) {
        final File cacheDir = AppUtils.getPicassoCacheDir(context);
        final long cacheSize = AppUtils.calculateCacheSize(cacheDir);
        C.Builder builder = new C.Builder();
        builder.k = new e_2(cacheDir, cacheSize);
        clientFactory = new C(builder);
        e_2 c = ((C) clientFactory).n;
    }

    @Override
    public I a(F request) {

        // Attach a one-day cache control to every request
        F.Builder requestBuilder = request.b();
        g_2.Builder cacheControl = new g_2.Builder();
        cacheControl.a(1, TimeUnit.DAYS);
        requestBuilder.a(cacheControl.a());
        F newRequest = requestBuilder.a();
        // Sent through the client built in the constructor, so every response goes through its
        // disk cache.
        E call = (E) ((C) clientFactory).a(newRequest);

        return call.a();
    }
}
