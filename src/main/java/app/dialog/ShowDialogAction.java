package app.dialog;

import android.app.Dialog;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.video.downloader.LinkActivity;

import app.ui.ResultCallback;

/**
 * Adapts the Continuation callback to ArchiveSearchClickListener.handleArchiveResult, passing the captured
 * view, flag, activity, dialog and callback along with the request.
 */
public final class ShowDialogAction implements Continuation {
    private final View view;
    private final boolean archiveMode;
    private final LinkActivity activity;
    private final Dialog dialog;
    private final ResultCallback callback;

    public ShowDialogAction(View view, boolean archiveMode, LinkActivity activity, Dialog dialog, ResultCallback callback) {
        this.view = view;
        this.archiveMode = archiveMode;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final Object then(Task request) {
        ArchiveSearchClickListener.handleArchiveResult(this.view, this.archiveMode, this.activity, this.dialog, this.callback, request);
        // The result of handleArchiveResult is always null.
        return null;
    }
}
