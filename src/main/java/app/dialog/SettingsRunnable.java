/*
 * Sets the rate opt-out flag, saves tabIndex as the local rate, then passes the stored list to the
 * result handler, always in that order.
 */
package app.dialog;

import app.ui.AppPrefs;
import app.ui.ResultCallback;

import java.util.List;

public final class SettingsRunnable implements Runnable {
    private final int tabIndex;
    private final ResultCallback resultHandler;
    private final List items;

    public SettingsRunnable(int tabIndex, ResultCallback resultHandler, List items) {
        this.tabIndex = tabIndex;
        this.resultHandler = resultHandler;
        this.items = items;
    }

    @Override
    public final void run() {
        int t = tabIndex;
        ResultCallback h = resultHandler;
        List i = items;
        AppPrefs.setForceRateOptout(true);
        AppPrefs.saveLocalRate(t);
        h.onResult(i);
    }
}
