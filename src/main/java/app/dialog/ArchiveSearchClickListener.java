/*
 * Handles a tap that starts either a local link extraction (archive mode) or a video search, with
 * the progress view shown while the request runs. The result is then handed to a ShowDialogAction
 * on the UI thread. handleArchiveResult hides the progress view and reads the task's list. If the
 * list is null it shows a toast; otherwise it either opens the rate dialog or dismisses the dialog
 * and passes the list to the result handler.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import bolts.Capture;
import bolts.Task;

import com.video.downloader.LinkActivity;

import cut.video.downloader.R;

import app.ui.AppPrefs;
import app.ui.ResultCallback;
import app.ui.SocialRepository;

import java.util.List;

public final class ArchiveSearchClickListener implements View.OnClickListener {
    public final View progressView;
    public final boolean archiveMode;
    public final Capture<Boolean> archiveState;
    public final LinkActivity activity;
    public final String url;
    public final String query;
    public final Dialog dialog;
    public final ResultCallback resultHandler;

    public ArchiveSearchClickListener(View progressView, boolean archiveMode, Capture<Boolean> archiveState, LinkActivity activity, String url, String query, Dialog dialog, ResultCallback resultHandler) {
        this.progressView = progressView;
        this.archiveMode = archiveMode;
        this.archiveState = archiveState;
        this.activity = activity;
        this.url = url;
        this.query = query;
        this.dialog = dialog;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onClick(View v) {
        SocialRepository.logEvent("archive_search", String.valueOf(AppPrefs.forceRateOptout));
        progressView.setVisibility(View.VISIBLE);
        Task request;
        
        if (archiveMode) {
            // Set before the request starts: LinkCancelListener shows its suggestion dialog only
            // while this capture is false, so a later cancel no longer opens it.
            archiveState.set(true);
            request = VideoExtractor.extractLinkLocally(activity.getApplicationContext(), url);
        } else {
            request = VideoExtractor.searchVideos(query, 5, TaskManager.parseExecutor);
        }
        
        request.continueWith(new ShowDialogAction(progressView, archiveMode, activity, dialog, resultHandler), Task.UI_THREAD_EXECUTOR, null);
    }
    /**
     * Expects request to have finished, because getResult is read directly.
     */
    public static Object handleArchiveResult(View progressView, boolean archiveMode, LinkActivity activity, Dialog dialog, ResultCallback resultHandler, Task request) {
        progressView.setVisibility(View.GONE);
        List items = (List) request.getResult();
        
        if (items != null) {
            // The rate dialog takes over only in archive mode, when shouldForceRate is true and
            // the opt-out flag is unset. In every other case the list goes straight to the
            // handler.
            if (archiveMode && AppPrefs.shouldForceRate() && !AppPrefs.forceRateOptout) {
                DialogHelper.showRateDialog(activity, dialog, items, resultHandler);
            } else {
                // Only archive-mode results set the force-rate flag; search results leave it as it
                // is.
                if (archiveMode) AppPrefs.setForceRate(true);
                dialog.dismiss();
                resultHandler.onResult(items);
            }
        } else {
            Toast.makeText(activity, R.string.no_video_resource_title, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
