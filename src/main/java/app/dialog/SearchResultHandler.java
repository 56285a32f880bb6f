/*
 * Continuation that hands the finished extraction task to DialogHelper.onSearchSuggestionFetched,
 * together with the loading view, activity, dialog and callback captured when the search button
 * was pressed. The helper's null return becomes this continuation's result.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.video.downloader.LinkActivity;

import app.ui.ResultCallback;

public final class SearchResultHandler implements Continuation {

    private final View view;
    
    private final LinkActivity activity;

    private final Dialog dialog;

    private final ResultCallback callback;

    public SearchResultHandler(View view, LinkActivity activity, Dialog dialog, ResultCallback callback) {
        this.view = view;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final Object then(Task request) {
        return DialogHelper.onSearchSuggestionFetched(view, activity, dialog, callback, request);
    }
}
