/*
 * Turns a finished list result into a media group for the owning web view fragment and passes it
 * to the fragment's listener, if one is set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MediaGroup;

public class ArchiveResultCallback implements ResultCallback {
    public final WebViewFragment owner;

    public ArchiveResultCallback(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        // The result is cast unchecked to a List; any other type throws ClassCastException here.
        List archiveItemInfos = (List) result;
        ArrayList links = new ArrayList<>();
        links.addAll(archiveItemInfos);
        // The group takes its display name from the page now shown in the web view, while
        // showTitle below receives group.url, not that title.
        String title = WebViewFragment.getWebView(this.owner).getTitle();
        MediaGroup group = new MediaGroup(links, "http://archive.org");
        group.setDisplayName(title);
        group.referer = null;
        group.isReady = true;
        if (this.owner.listener != null) {
            this.owner.listener.showMedia(group, false);
            this.owner.listener.showTitle(group.url);
        }
    }
}
