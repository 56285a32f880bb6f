package app.ui;

import d.f.a.a.h.D;
import d.f.a.a.h.DefaultMediaSourceEventListener;
import d.f.a.a.h.MediaSource;
import d.f.a.a.h.MediaSourceEventListener;

import java.io.IOException;

/**
 * Reacts only to load errors of type D. Other load errors pass without effect.
 */
public class LoadErrorHandler extends DefaultMediaSourceEventListener {
    public final PlayerController host;

    public LoadErrorHandler(PlayerController host) {
        this.host = host;
    }

    @Override
    public void a(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo,
                  MediaSourceEventListener.MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
        if (e instanceof D) {
            // Message 11 is sent only when an event listener is set. Message 3 to the playback
            // handler is always sent.
            if (this.host.eventListener != null) {
                this.host.eventHandler.sendEmptyMessage(11);
            }
            PlayerController.getPlaybackHandler(this.host).obtainMessage(3).sendToTarget();
        }
    }
}
