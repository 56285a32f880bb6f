package app.dialog;

import app.ui.AppPrefs;
import app.ui.ResultCallback;

import java.util.List;

public final class SettingsRunnable implements Runnable {
    private final int rating;
    private final ResultCallback resultHandler;
    private final List items;

    public SettingsRunnable(int rating, ResultCallback resultHandler, List items) {
        this.rating = rating;
        this.resultHandler = resultHandler;
        this.items = items;
    }

    @Override
    public final void run() {
        // Order: opt out of forced rating, save rating as the local rate, then deliver the held
        // items.
        AppPrefs.setForceRateOptout(true);
        AppPrefs.saveLocalRate(rating);
        resultHandler.onResult(items);
    }
}
