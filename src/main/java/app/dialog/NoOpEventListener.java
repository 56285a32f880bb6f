package app.dialog;

import d.f.a.a.l.e_2;

public final class NoOpEventListener implements e_2.EventListener {
    @Override
    public final void a(int bandwidth, long bitrateEstimate, long elapsedMs) {
        // The bandwidth sample is ignored. The valueOf result is discarded.
        String.valueOf(elapsedMs);
    }
}
