package com.video.common;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ui.PlayerView;

import d.f.a.a.A;
import d.f.a.a.C;
import d.f.a.a.D;
import d.f.a.a.K;
import d.f.a.a.M;
import d.f.a.a.d_2;
import d.f.a.a.e.e_2;
import d.f.a.a.h.q;
import d.f.a.a.j_2;
import d.f.a.a.l.a.f_2;
import d.f.a.a.l.t;
import d.f.a.a.m_2;
import d.f.a.a.n.r;
import d.f.a.a.n.s;
import d.f.a.a.n.u;
import d.f.a.a.z;

import app.dialog.PlayerHolder;
import app.dialog.AppServices;
import app.dialog.AppUtils;
import app.dialog.Utils;

import util.Strings;

/**
 * PlayerView that takes a player from PlayerHolder while attached and returns it on release. It
 * forwards player events to playerListener.
 */
public class VideoView extends PlayerView implements C.EventListener, s, TextureView.SurfaceTextureListener, u {

    public interface BaseVideoListener extends C.EventListener, s {}

    public d.f.a.a.h.s mediaSource;
    public BaseVideoListener playerListener;
    public K player;
    public boolean allowPlayback = true;

    /**
     * Does nothing once player is null, so repeated calls are harmless.
     */
    public void releasePlayer(boolean localRelease) {
        if (player != null) {
            setPlayer(null);
            if (localRelease) {
                Strings.builder("TRUE ").append(Utils.formatTime(player.getDuration())).append(" ").append(player.hashCode()).toString();
                player.c(true);
            } else {
                Strings.builder("FALSE ").append(Utils.formatTime(player.getDuration())).append(" ").append(player.hashCode()).toString();
            }
            player.b(false);
            // Re-allows startPlayback, which was blocked once playback became ready.
            allowPlayback = true;
            player.w();
            // Listeners are removed before the player goes back to the holder, so a reused player
            // no longer calls this view.
            player.c.h.remove(this);
            player.f.remove(this);
            String drop = "drop " + hashCode();
            PlayerHolder.INSTANCE.releasePlayer(player);
            player = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a source built earlier. A null path keeps that source.
        if (mediaSource != null) {
            startPlayback(null, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus pauses only a ready player and skips the position read below.
        if (!hasWindowFocus && mediaSource != null) {
            if (player != null) {
                player.w();
                // pause while the player is in the ready state
                if (player.c.t.g == 3) {
                    player.b(false);
                    return;
                }
            }
        }

        if (player != null) {
            player.w();
            m_2 impl = player.c;
            // reads the content position; the result is not used
            if (impl.d()) {
                z info = impl.t;
                info.b.a(info.d_3.a, impl.i);
                impl.i.a();
                d_2.b(impl.t.f);
            } else {
                impl.getCurrentPosition();
            }
        }
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public void setPlayerListener(BaseVideoListener playerListener) {
        this.playerListener = playerListener;
    }

    public void startPlayback(String path, boolean autoplay) {
        // False once playback was ready and playing. Only releasePlayer clears it.
        if (!allowPlayback) return;
        // A non-empty path always replaces the source; otherwise the existing one is reused.
        if (mediaSource == null || !TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            f_2 factory = new f_2(
                    AppServices.playerCache,
                    new t(AppUtils.getUserAgent(), null)
            );
            d.f.a.a.l.u errorPolicy = new d.f.a.a.l.u();
            e_2 extractorsFactory = new e_2();
            mediaSource = new q(uri, factory, extractorsFactory, errorPolicy,  null,
                    1048576, null, null);
        }
        // A player is taken only when none is attached, so listeners are not registered twice.
        if (getPlayer() == null) {
            d.f.a.a.h.s source = mediaSource;
            player = PlayerHolder.INSTANCE.acquirePlayer();
            setPlayer(player);
            player.w();
            // prepare only a player in the idle state
            if (player.c.t.g == 1) {
                player.a(mediaSource, true, true);
            }
            player.w();
            // Registers this view for player events, which it forwards to playerListener.
            player.c.h.add(this);
            player.a((s) this);
            String attach = "attach " + hashCode();
        }
        // Without autoplay the play-when-ready flag is left as the acquired player had it.
        if (autoplay) {
            player.b(true);
        }
    }

    @Override
    public K getPlayer() {
        return player;
    }

    @Override
    public void onPlayerError(j_2 error) {
        Strings.builder("error ").append(error.getMessage()).toString();
        if (playerListener != null) {
            playerListener.onPlayerError(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Strings.log("state_change ", playbackState);
        // ready and playing
        if (playbackState == 3 && playWhenReady) {
            Strings.builder("ready ").append(hashCode()).toString();
            // Blocks further startPlayback calls until the player is released.
            allowPlayback = false;
        }
        if (playerListener != null) {
            playerListener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (playerListener != null) {
            playerListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture s, int i1, int i2) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture s, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture s) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        d.f.a.a.n.t.a(this, surface);
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        d.f.a.a.n.t.a(this, count, elapsedMs);
    }

    @Override
    public void onVideoInputFormatChanged(d.f.a.a.r format) {
        d.f.a.a.n.t.a(this, format);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        r.a(this, width, height);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        d.f.a.a.n.t.a(this, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void b(d.f.a.a.c.e_2 counters) {}

    @Override
    public void onSeekProcessed() {
        D.a(this);
    }

    @Override
    public void onRenderedFirstFrame() {
        r.a(this);
    }

    @Override
    public void onPlaybackParametersChanged(A playbackParameters) {
        D.a(this, playbackParameters);
    }

    @Override
    public void onTimelineChanged(M timeline, final Object manifest, int reason) {
        D.a(this, timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(d.f.a.a.h.C trackGroups, d.f.a.a.j.j_2 trackSelections) {
        D.a(this, trackGroups, trackSelections);
    }

    @Override
    public void a(boolean value) {}

    @Override
    public void a(int value) {}

    @Override
    public void b(int value) {
        D.b(this, value);
    }

    @Override
    public void b(boolean value) {
        D.b(this, value);
    }

    @Override
    public void a(d.f.a.a.c.e_2 counters) {

    }
}
