/*
 * Hands out SimpleExoPlayer instances, reusing released ones from a pool and building a new one
 * when the pool is empty. New players share the load control and bandwidth meter kept in
 * AppServices, and the meter is created the first time it is needed. The renderers factory, track
 * selector, media source factory and analytics collector are new for each player, and audio
 * attributes are set for movie playback. Callers give players back through releasePlayer.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.util.Pools;

import com.video.downloader.SelfApplication;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import util.Strings;

import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerHolder {

    public static PlayerHolder INSTANCE = new PlayerHolder();
    /**
     * The capacity of 3 limits only how many idle players are kept, since acquirePlayer builds as
     * many as are asked for. Releasing a player that is already in the pool throws
     * IllegalStateException.
     */
    public Pools.SimplePool<SimpleExoPlayer> pool = new Pools.SimplePool<>(3);

    public SimpleExoPlayer acquirePlayer() {
        SimpleExoPlayer player = this.pool.acquire();
        if (player == null) {
            SelfApplication application = SelfApplication.instance;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(application);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(application);
            DefaultLoadControl loadControl = AppServices.loadControl;
            DefaultBandwidthMeter bandwidthMeter = AppServices.bandwidthMeter;

            // The meter is built once, kept in AppServices, and shared by all later players.
            if (bandwidthMeter == null) {
                // Creates the shared bandwidth meter with an initial estimate for the current network
                Context appContext = SelfApplication.instance;
                Context context = appContext == null ? null : appContext.getApplicationContext();
                AppServices.bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
                DefaultBandwidthMeter createdMeter = AppServices.bandwidthMeter;

                Handler handler = new Handler(Looper.getMainLooper());
                NoOpEventListener listener = new NoOpEventListener();
                createdMeter.addEventListener(handler, listener);
            }

            DefaultBandwidthMeter meter = AppServices.bandwidthMeter;
            AnalyticsCollector analyticsCollector = new DefaultAnalyticsCollector(Clock.DEFAULT);
            // The player is tied to the calling thread's looper, or to the main looper when that
            // thread has none, and ExoPlayer expects to be called from that thread.
            Looper looper = Util.getCurrentOrMainLooper();

            player = new SimpleExoPlayer.Builder(application,
                    renderersFactory,
                    trackSelector,
                    new DefaultMediaSourceFactory(application),
                    loadControl,
                    meter,
                    analyticsCollector)
                    .setLooper(looper).build();

            // Movie content with media usage; the player handles audio focus itself.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .setUsage(C.USAGE_MEDIA)
                    .build();
            player.setAudioAttributes(audioAttributes, true);
        }

        return player;
    }

    public boolean releasePlayer(SimpleExoPlayer player) {
        if (null == player) return false;
        // When the pool is full, release returns false, the player is not kept, and the caller
        // still owns it.
        return this.pool.release(player);
    }
}
