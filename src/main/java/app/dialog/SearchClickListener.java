/*
 * Runs a video search when tapped, showing the progress view meanwhile. It continues on the UI
 * thread through a DialogCallback. handleSearchResult hides the progress view, then either
 * dismisses the dialog and passes the list to the result handler, or shows a toast when the list
 * is null.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import bolts.Task;

import com.video.downloader.LinkActivity;

import cut.video.downloader.R;

import app.ui.ResultCallback;

import java.util.List;

public final class SearchClickListener implements View.OnClickListener {
    public final View progressView;
    public final String query;
    public final Dialog dialog;
    public final ResultCallback resultHandler;
    public final LinkActivity activity;

    public SearchClickListener(View progressView, String query, Dialog dialog, ResultCallback resultHandler, LinkActivity activity) {
        this.progressView = progressView;
        this.query = query;
        this.dialog = dialog;
        this.resultHandler = resultHandler;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        progressView.setVisibility(View.VISIBLE);
        Task request = VideoExtractor.searchVideos(query, 5, TaskManager.parseExecutor);
        request.continueWith(new DialogCallback(dialog, progressView, resultHandler, activity), Task.UI_THREAD_EXECUTOR, null);
    }
    public static Object handleSearchResult(Dialog dialog, View progressView, ResultCallback resultHandler, LinkActivity activity, Task request) {
        // If the dialog is no longer showing, the result is dropped and the progress view is left
        // as it is.
        if (!dialog.isShowing()) return null;
        
        progressView.setVisibility(View.GONE);
        List items = (List) request.getResult();
        
        if (items != null) {
            dialog.dismiss();
            resultHandler.onResult(items);
        } else {
            Toast.makeText(activity, R.string.no_video_resource_title, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
