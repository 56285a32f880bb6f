/*
 * Turns an unrecognized-format load error from ExoPlayer into messages for the ThumbPlayer. When
 * an event listener is set, message 11 goes to its event handler, and message 3 goes to its UI
 * handler in every such case.
 */
package app.ui;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;

import java.io.IOException;

/**
 * Reacts only to load errors of type UnrecognizedInputFormatException. Other load errors pass without effect.
 */
public class LoadErrorHandler implements MediaSourceEventListener {
    public final ThumbPlayer host;

    public LoadErrorHandler(ThumbPlayer host) {
        this.host = host;
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                  MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
        if (e instanceof UnrecognizedInputFormatException) {
            if (this.host.eventListener != null) {
                this.host.eventHandler.sendEmptyMessage(11);
            }
            // Sent whether or not an event listener is registered.
            ThumbPlayer.getUiHandler(this.host).obtainMessage(3).sendToTarget();
        }
    }
}
