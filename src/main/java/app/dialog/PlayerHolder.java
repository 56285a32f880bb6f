package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import b.e.g.e_2;

import com.video.downloader.SelfApplication;

import d.f.a.a.E;
import d.f.a.a.a.b_2;
import d.f.a.a.b.j_2;
import d.f.a.a.c_2;
import d.f.a.a.g_2;
import d.f.a.a.i_2;
import d.f.a.a.j.d_2;
import d.f.a.a.m.H;

import util.Strings;

import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerHolder {

    public static PlayerHolder INSTANCE = new PlayerHolder();
    public e_2<d.f.a.a.K> pool = new e_2<>(3);

    public d.f.a.a.K acquirePlayer() {
        d.f.a.a.K player = this.pool.a();
        // A null from the pool means a new player is built and configured.
        if (player == null) {
            SelfApplication application = SelfApplication.instance;
            i_2 renderersFactory = new i_2(application);
            d_2 trackSelector = new d_2();
            g_2 loadControl = PlayerConfig.loadControl;
            d.f.a.a.l.p bandwidthMeter = PlayerConfig.bandwidthMeter;
            // The meter is built once, kept in PlayerConfig, and shared by all later players.
            if (bandwidthMeter == null) {
                // Creates the shared bandwidth meter with an initial estimate for the current network
                Context appContext = SelfApplication.instance;
                Context context = appContext == null ? null : appContext.getApplicationContext();
                String region = H.a(appContext);
                int[] groupIndices = d.f.a.a.l.p.a.get(region);
                if (groupIndices == null) {
                    // A region missing from the table uses index 2 in all four tables.
                    groupIndices = new int[]{2, 2, 2, 2};
                }
                // Entries are keyed by what H.b(context) returns. Key 7 repeats key 2's value, and
                // any missing key falls back to entry 0 (1000000L).
                SparseArray estimates = new SparseArray<>(6);
                estimates.append(0, 1000000L);
                estimates.append(2, d.f.a.a.l.p.b[groupIndices[0]]);
                estimates.append(3, d.f.a.a.l.p.c[groupIndices[1]]);
                estimates.append(4, d.f.a.a.l.p.d[groupIndices[2]]);
                estimates.append(5, d.f.a.a.l.p.e[groupIndices[3]]);
                estimates.append(7, d.f.a.a.l.p.b[groupIndices[0]]);
                d.f.a.a.m.g_2 clock = d.f.a.a.m.g_2.a;
                Long estimate = (Long) estimates.get(H.b(context));
                Long initialEstimate = estimate == null ? (Long) estimates.get(0) : estimate;
                PlayerConfig.bandwidthMeter = new d.f.a.a.l.p(initialEstimate, 2000, clock, null);
                d.f.a.a.l.p createdMeter = PlayerConfig.bandwidthMeter;
                // Bandwidth events are delivered on the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                BandwidthListener listener = new BandwidthListener();
                createdMeter.f.a(handler, listener);
            }
            d.f.a.a.l.p meter = PlayerConfig.bandwidthMeter;
            d.f.a.a.a.a_2.Factory analyticsFactory = new d.f.a.a.a.a_2.Factory();
            Looper looper = H.a();
            player = new d.f.a.a.K(application,
                    renderersFactory,
                    trackSelector,
                    loadControl,
                    null,
                    meter,
                    analyticsFactory,
                    looper);

            j_2 mAudioAttributes = new j_2(3, 0, 1, null);
            player.w();
            // Only attributes that H.a finds different from player.z are stored and sent, to every
            // renderer whose a is 1 and to every analytics listener.
            if (!H.a(player.z, mAudioAttributes)) {
                player.z = mAudioAttributes;
                for (d.f.a.a.G renderer : player.b) {
                    if (((c_2) renderer).a == 1) {
                        E message = player.c.a(renderer);
                        message.a(3);
                        message.a(mAudioAttributes);
                        message.c();
                    }
                }

                for (d.f.a.a.a.a_2 collector : (CopyOnWriteArraySet<d.f.a.a.a.a_2>) (CopyOnWriteArraySet) player.g) {
                    b_2.EventTime time = collector.a(collector.d_3.e);
                    for (b_2 analyticsListener : collector.a)
                        analyticsListener.a(time, mAudioAttributes);
                }
            }
            d.f.a.a.b.m audioFocusManager = player.n;
            player.w();

            boolean playWhenReady = player.c.k;
            player.w();
            int playbackState = player.c.t.g;
            j_2 previousAttributes = audioFocusManager.d_3;
            if (null == audioFocusManager.a) throw new NullPointerException(String.valueOf("SimpleExoPlayer must be created with a context to handle audio focus."));

            int a;
            focus: {
                if (!H.a(audioFocusManager.d_3, mAudioAttributes)) {
                    audioFocusManager.d_3 = mAudioAttributes;

                    int focusGain;
                    // Case 11 falls through to the group giving 3 unless b is 1. Case 16 depends
                    // on H.a being at least 19. Unknown values give 0.
                    switch (mAudioAttributes.d) {
                        case 0: {
                            int logLevel = d.f.a.a.m.p.a;
                            focusGain = 1;
                            break;
                        }
                        case 1:
                        case 14:
                            focusGain = 1;
                            break;
                        case 2:
                        case 4:
                            focusGain = 2;
                            break;
                        case 3:
                            focusGain = 0;
                            break;
                        case 11:
                            if (mAudioAttributes.b == 1) {
                                focusGain = 2;
                                break;
                            }
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                            focusGain = 3;
                            break;
                        case 16:
                            focusGain = H.a >= 19 ? 4 : 2;
                            break;
                        default: {
                            Strings.builder("Unidentified audio usage: ").append(mAudioAttributes.d).toString();
                            int logLevel = d.f.a.a.m.p.a;
                            focusGain = 0;
                            break;
                        }
                    }

                    audioFocusManager.f = focusGain;

                    int gain = audioFocusManager.f;
                    // Any usage mapped to 2, 3 or 4 fails this check.
                    d.f.a.a.m.e_2.a(gain == 1 || gain == 0,
                            "Automatic handling of audio focus is only available for USAGE_MEDIA and USAGE_GAME.");

                    // Focus is requested right away only when playWhenReady is set and the state
                    // is 2 or 3. Otherwise control falls to the defaults below.
                    if (playWhenReady && (playbackState == 2 || playbackState == 3)) {
                        a = audioFocusManager.b();
                        break focus;
                    }
                }

                // The default is -1. In state 1 it is 1 only when playWhenReady is set.
                a = -1;
                if (playbackState == 1) a = playWhenReady ? 1 : -1;
                else if (null == audioFocusManager.a) a = 1;
                else if (playWhenReady) a = audioFocusManager.b();
            }

            player.w();
            // Applies the focus result together with the current play-when-ready flag.
            player.a(player.c.k, a);
        }
        Strings.builder("aquire ").append(player.hashCode()).toString();
        return player;
    }

    public boolean releasePlayer(d.f.a.a.K player) {
        // A null player returns false and leaves the pool untouched.
        if (null == player) return false;
        Strings.builder("release ").append(player.hashCode()).toString();
        return this.pool.a(player);
    }
}
