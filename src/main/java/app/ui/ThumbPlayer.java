package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceUtil;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;

import app.dialog.AppUtils;

/**
 * The editor's preview and thumbnail player. It runs an ExoPlayer on its own thread with the one
 * video renderer built through RendererFactory (LinkFetchFragment.loadTrimPreview), whose events
 * reach ComponentListener. Messages to handler: 1 loads a TimeRange, 2 seeks (thumbAtTime), 11
 * drops the loaded source, 12 releases the player and ends the thread. Back to the fragment,
 * through the handler given to the constructor: what 1 with the estimated size (Long), what 3 to
 * hide the trimmer (sent by LoadErrorHandler on a load error).
 */
public class ThumbPlayer implements Handler.Callback {

    public final Context context;
    public final Handler uiHandler;
    public HandlerThread thread;
    public Handler handler;
    public Handler eventHandler;
    public PreviewSource source;
    public TimeRange currentRange;
    public Renderer videoRenderer;
    public BaseRenderer activeRenderer;
    public Player.Listener videoListener;
    public MediaSourceEventListener eventListener;
    public ExoPlayer player;
    public Surface surface;
    /** The loaded clip's key frames (its mp4 sync samples), once read on the player thread. */
    public volatile SeekMap keyFrames;

    public ThumbPlayer(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
    }

    public static Handler getUiHandler(ThumbPlayer thumbPlayer) {
        return thumbPlayer.uiHandler;
    }

    public boolean isInitialized() {
        return thread != null && thread.isAlive();
    }

    /**
     * Starts the player thread. A renderer or player of an earlier thread is dropped, so the next
     * load builds them again on this one.
     */
    public void initialize() {
        thread = new HandlerThread("thumb-player");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        eventHandler = new Handler(thread.getLooper(), this);
        videoRenderer = null;
        activeRenderer = null;
        player = null;
        source = null;
        currentRange = null;
    }

    /**
     * Seeks the thumbnail player to the key frame nearest the asked time (microseconds from the
     * start of the video; the earlier on a tie), where ffmpeg's stream copy starts a cut, and
     * returns its time. A time a hair off a key frame thus stays on it. Before the key frames are
     * read, the asked time.
     */
    public long thumbAtTime(long timeUs) {
        SeekMap keys = keyFrames;
        if (keys != null) {
            SeekMap.SeekPoints around = keys.getSeekPoints(timeUs);
            long before = around.first.timeUs, after = around.second.timeUs;
            timeUs = after - timeUs < timeUs - before ? after : before;
        }
        if (handler != null) {
            handler.obtainMessage(2, timeUs).sendToTarget();
        }
        return timeUs;
    }

    /**
     * The time a recording stops at: the key frame nearest the asked time, to which the
     * thumbnails are moved.
     */
    public long recordingEndAt(long timeUs) {
        return thumbAtTime(timeUs);
    }

    /**
     * The time a recording starts at: the key frame nearest the asked time, to which the
     * thumbnails are moved.
     */
    public long recordingStartAt(long timeUs) {
        return thumbAtTime(timeUs);
    }

    /**
     * The surface the video frames are drawn to (the thumbnail strip's texture).
     */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (handler != null) {
            handler.post(() -> {
                if (player != null) player.setVideoSurface(this.surface);
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                load((TimeRange) msg.obj);
                return true;
            case 2:
                if (player != null && currentRange != null) {
                    long positionMs = (Long) msg.obj / 1000 - currentRange.start * 1000;
                    player.seekTo(Math.max(0, positionMs));
                }
                return true;
            case 11:
                if (player != null) {
                    player.stop();
                    player.clearMediaItems();
                }
                source = null;
                return true;
            case 12:
                if (player != null) {
                    player.release();
                    player = null;
                }
                source = null;
                currentRange = null;
                // this thread's looper: initialize() may already have started a new thread
                Looper.myLooper().quit();
                return true;
        }
        return false;
    }

    public final void load(TimeRange range) {
        if (videoRenderer == null) return;
        currentRange = range;
        if (player == null) {
            player = new ExoPlayer.Builder(context,
                    (h, videoOutput, audioOutput, textOutput, metadataOutput) -> new Renderer[]{videoRenderer})
                    .setLooper(thread.getLooper())
                    .build();
            player.setPlayWhenReady(false);
            if (surface != null) player.setVideoSurface(surface);
        }
        source = new PreviewSource(range.path);
        MediaItem.ClippingConfiguration.Builder clipping = new MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(range.start * 1000);
        if (range.end > range.start) {
            clipping.setEndPositionMs(range.end * 1000);
        }
        MediaItem item = new MediaItem.Builder()
                .setUri(Uri.parse(range.path))
                .setClippingConfiguration(clipping.build())
                .build();
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(AppUtils.getUserAgent())
                .setAllowCrossProtocolRedirects(true);
        DataSource.Factory dataFactory = new DefaultDataSource.Factory(context, httpFactory);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataFactory).createMediaSource(item);
        eventListener = new LoadErrorHandler(this);
        mediaSource.addEventListener(eventHandler, eventListener);
        player.setMediaSource(mediaSource);
        player.prepare();
        readKeyFrames(dataFactory.createDataSource(), item.localConfiguration.uri);
    }

    /**
     * Runs an mp4 extractor over the clip until it gives its seek map (the sync samples, read
     * from the moov box), which then answers thumbAtTime. A clip it can't read keeps none.
     */
    void readKeyFrames(DataSource data, Uri uri) {
        keyFrames = null;
        Mp4Extractor extractor = new Mp4Extractor();
        extractor.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                return new DummyTrackOutput();
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                keyFrames = seekMap;
            }
        });
        PositionHolder seek = new PositionHolder();
        try {
            for (int result = Extractor.RESULT_SEEK; keyFrames == null && result == Extractor.RESULT_SEEK; ) {
                long length = data.open(new DataSpec.Builder().setUri(uri).setPosition(seek.position).build());
                DefaultExtractorInput input = new DefaultExtractorInput(data, seek.position,
                        length == C.LENGTH_UNSET ? length : seek.position + length);
                do {
                    result = extractor.read(input, seek);
                } while (keyFrames == null && result == Extractor.RESULT_CONTINUE);
                data.close();
            }
        } catch (IOException unreadable) {
            DataSourceUtil.closeQuietly(data);
        }
    }

    /**
     * Listens to the video renderer: the video size and first frame go on to videoListener on the
     * main thread, and the stream's bit rate gives the estimated size of the whole video.
     */
    public class ComponentListener implements VideoRendererEventListener, MetadataOutput {

        @Override
        public void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation evaluation) {
            long durationMs = player != null ? player.getDuration() : C.TIME_UNSET;
            if (format.bitrate > 0 && durationMs != C.TIME_UNSET && currentRange != null
                    && currentRange.start == 0 && currentRange.end <= currentRange.start) {
                long estimatedSize = format.bitrate / 8 * durationMs / 1000;
                uiHandler.obtainMessage(1, estimatedSize).sendToTarget();
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            uiHandler.post(() -> {
                if (videoListener != null) videoListener.onVideoSizeChanged(videoSize);
            });
        }

        @Override
        public void onRenderedFirstFrame(Object output, long renderTimeMs) {
            uiHandler.post(() -> {
                if (videoListener != null) videoListener.onRenderedFirstFrame();
            });
        }

        @Override
        public void onMetadata(Metadata metadata) {
        }
    }
}
