/*
 * Bandwidth meter listener that accepts each sample and does nothing with it.
 */
package app.dialog;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class NoOpEventListener implements BandwidthMeter.EventListener {
    @Override
    public final void onBandwidthSample(int bandwidth, long bitrateEstimate, long elapsedMs) {
        // The bandwidth sample is ignored.
    }
}
