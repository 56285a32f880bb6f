/*
 * Forwards an untyped loader result to LinkActivity.handleLinkResolved, cast to MediaGroup,
 * together with the activity and URL given at construction.
 */
package app.ui;

import com.video.downloader.LinkActivity;

import app.dialog.MediaGroup;

public class LinkLoadCallback implements ResultCallback {

    public final LinkActivity activity;
    public final String url;

    public LinkLoadCallback(LinkActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onResult(Object results) {
        MediaGroup result = (MediaGroup) results;
        LinkActivity.handleLinkResolved(activity, result, url);
    }
}
