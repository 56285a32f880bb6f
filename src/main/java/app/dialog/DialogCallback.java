package app.dialog;

import android.app.Dialog;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.video.downloader.LinkActivity;

import app.ui.ResultCallback;

/**
 * Hands the finished request, together with the dialog, view, host and activity captured here, to
 * SearchClickListener.handleSearchResult. It always returns null.
 */
public final class DialogCallback implements Continuation {
    private final Dialog dialog;
    private final View view;
    private final ResultCallback host;
    private final LinkActivity linkActivity;

    public DialogCallback(Dialog dialog, View view, ResultCallback host, LinkActivity linkActivity) {
        this.dialog = dialog;
        this.view = view;
        this.host = host;
        this.linkActivity = linkActivity;
    }

    @Override
    public final Object then(Task request) {
        SearchClickListener.handleSearchResult(dialog, view, host, linkActivity, request);
        return null;
    }
}
