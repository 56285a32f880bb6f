/*
 * Plays one progressive stream in a PlayerView, borrowing an ExoPlayer from the shared
 * PlayerHolder pool and returning it when detached. startPlayback builds a cached HTTP media
 * source from a path and prepares the player when it is idle or holds a different item;
 * releasePlayer undoes this. allowPlayback gates startPlayback: it turns false once the player is
 * ready with play-when-ready set, and turns true again in releasePlayer. Errors, state changes and
 * video sizes are passed on to the optional BaseVideoListener, and the other callbacks do nothing.
 */
package com.video.common;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import app.dialog.PlayerHolder;
import app.dialog.AppServices;
import app.dialog.AppUtils;

import util.Strings;

public class VideoView extends PlayerView implements Player.Listener, TextureView.SurfaceTextureListener, VideoRendererEventListener {

    /**
     * Gives listeners the video size as separate values instead of a VideoSize object.
     */
    public interface BaseVideoListener extends Player.Listener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public MediaSource mediaSource;
    public BaseVideoListener playerListener;
    public SimpleExoPlayer player;
    public boolean allowPlayback = true;

    /**
     * setPlayer(null) first detaches the view from the player before it goes back to the pool.
     * localRelease also stops the player and clears its items. In every case the player is paused,
     * unhooked from this view and dropped, so the next startPlayback acquires one again.
     */
    public void releasePlayer(boolean localRelease) {
        if (player != null) {
            setPlayer(null);
            if (localRelease) {
                player.stop();
                player.clearMediaItems();
            }
            player.setPlayWhenReady(false);
            allowPlayback = true;
            player.removeListener(this);
            PlayerHolder.INSTANCE.releasePlayer(player);
            player = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes the existing source with a null path and no autoplay; startPlayback
        // keeps that source because the path is empty.
        if (mediaSource != null) {
            startPlayback(null, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always returns the player to the pool with its items cleared.
        releasePlayer(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus pauses only a ready player.
        if (!hasWindowFocus && mediaSource != null) {
            if (player != null) {
                // pause while the player is in the ready state
                if (player.getPlaybackState() == Player.STATE_READY) {
                    player.setPlayWhenReady(false);
                    return;
                }
            }
        }
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public void setPlayerListener(BaseVideoListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Does nothing while allowPlayback is false. A new source is built when none exists or a
     * non-empty path is given, so the first call needs a non-empty path, since Uri.parse does not
     * accept null. Reads go through AppServices.playerCache with an HTTP upstream that sends the
     * app's user agent.
     */
    public void startPlayback(String path, boolean autoplay) {
        if (!allowPlayback) return;
        if (mediaSource == null || !TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            CacheDataSource.Factory factory = new CacheDataSource.Factory().setCache(
                    AppServices.playerCache).setUpstreamDataSourceFactory(
                    new DefaultHttpDataSource.Factory().setUserAgent(AppUtils.getUserAgent())
            );
            DefaultLoadErrorHandlingPolicy errorPolicy = new DefaultLoadErrorHandlingPolicy();
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            mediaSource = new ProgressiveMediaSource.Factory(factory, extractorsFactory).setLoadErrorHandlingPolicy(errorPolicy)
                    .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(MediaItem.fromUri(uri));
        }
        // A player is acquired only when none is held, and the listener is added once per
        // acquisition and removed in releasePlayer.
        if (getPlayer() == null) {
            player = PlayerHolder.INSTANCE.acquirePlayer();
            setPlayer(player);
            // prepare only a player in the idle state
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                // The two true flags reset the position and the state, so playback starts from the
                // beginning.
                player.prepare(mediaSource, true, true);
            }
            player.addListener(this);
        }
        // A player that holds another item (attached before, or ready from the pool) is given this
        // source, or it keeps playing the old one.
        if (!mediaSource.getMediaItem().equals(player.getCurrentMediaItem())) {
            player.prepare(mediaSource, true, true);
        }
        // Without autoplay, play-when-ready keeps its current value, so this call never pauses a
        // player that is already playing.
        if (autoplay) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (playerListener != null) {
            playerListener.onPlayerError(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Strings.log("state_change ", playbackState);
        // ready and playing
        if (playbackState == Player.STATE_READY && playWhenReady) {
            // From here on, startPlayback returns at once until releasePlayer resets the flag, so
            // reattaching does not restart a stream that has already reached playback.
            allowPlayback = false;
        }
        if (playerListener != null) {
            playerListener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (playerListener != null) {
            playerListener.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView that it should not release the texture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {}

    public void onSeekProcessed() {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Override
    public void onLoadingChanged(boolean value) {}

    @Override
    public void onRepeatModeChanged(int value) {}

    @Override
    public void onPositionDiscontinuity(int value) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean value) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }
}
