package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import bolts.Capture;

import app.ui.AppPrefs;
import app.ui.ResultCallback;

import com.video.downloader.LinkActivity;

public final class LinkCancelListener implements DialogInterface.OnCancelListener {
    public final Capture<Boolean> archiveState;
    public final boolean archiveMode;
    public final String message;
    public final LinkActivity activity;
    public final String url;
    public final ResultCallback resultHandler;

    public LinkCancelListener(Capture<Boolean> archiveState, boolean archiveMode, String message, LinkActivity activity, String url, ResultCallback resultHandler) {
        this.archiveState = archiveState;
        this.archiveMode = archiveMode;
        this.message = message;
        this.activity = activity;
        this.url = url;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The suggestion dialog shows only when archiveState is false, archive mode is on, the
        // message is neither null nor empty, and the rate opt-out flag is unset.
        if (!archiveState.get() && archiveMode && !TextUtils.isEmpty(message) && !AppPrefs.forceRateOptout) {
            DialogHelper.showSearchSuggestionDialog(activity, url, message, resultHandler);
        }
    }
}
