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
    public final String url;
    public final LinkActivity activity;
    public final String title;
    public final ResultCallback resultHandler;

    public LinkCancelListener(Capture<Boolean> archiveState, boolean archiveMode, String url, LinkActivity activity, String title, ResultCallback resultHandler) {
        this.archiveState = archiveState;
        this.archiveMode = archiveMode;
        this.url = url;
        this.activity = activity;
        this.title = title;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The suggestion dialog shows only when archiveState.a is false, archive mode is on, the
        // URL is neither null nor empty, and the rate opt-out flag is unset.
        if (!archiveState.get() && archiveMode && !TextUtils.isEmpty(url) && !AppPrefs.forceRateOptout) {
            DialogHelper.showSearchSuggestionDialog(activity, title, url, resultHandler);
        }
    }
}
