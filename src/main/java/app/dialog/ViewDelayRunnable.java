/*
 * Running it calls AppUtils.simulateClick on the held view with the value 1000L.
 */
package app.dialog;

import android.view.View;

public final class ViewDelayRunnable implements Runnable {
    private final View view;

    public ViewDelayRunnable(View view) { this.view = view; }

    @Override
    public final void run() {
        AppUtils.simulateClick(view, 1000L);
    }
}
