package app.dialog;

import android.app.Dialog;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.video.downloader.LinkActivity;

import app.ui.ResultCallback;

/**
 * Hands the finished request, together with the dialog, view, callback and activity captured here, to
 * SearchClickListener.handleSearchResult. It always returns null.
 */
public final class DialogCallback implements Continuation {
    private final Dialog dialog;
    private final View view;
    private final ResultCallback resultHandler;
    private final LinkActivity linkActivity;

    public DialogCallback(Dialog dialog, View view, ResultCallback resultHandler, LinkActivity linkActivity) {
        this.dialog = dialog;
        this.view = view;
        this.resultHandler = resultHandler;
        this.linkActivity = linkActivity;
    }

    @Override
    public final Object then(Task request) {
        SearchClickListener.handleSearchResult(dialog, view, resultHandler, linkActivity, request);
        return null;
    }
}
