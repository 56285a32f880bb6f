/*
 * Continuation for a media group fetch: an empty or missing group ends with null, while a group
 * with items starts MediaLoader.prefetchItems for the page URL and callback.
 */
package app.dialog;

import bolts.Continuation;
import bolts.Task;

import app.ui.ResultCallback;

import util.Strings;

public final class FetchResultHandler implements Continuation {

    public final String pageUrl;

    public final ResultCallback callback;

    public FetchResultHandler(String pageUrl, ResultCallback callback) {
        this.pageUrl = pageUrl;
        this.callback = callback;
    }

    @Override
    public Object then(Task request) {
        MediaGroup group = (MediaGroup) request.getResult();
        if (group == null || group.items.isEmpty()) {
            return null;
        } else {
            MediaLoader.prefetchItems(pageUrl, callback);
        }
        // Returning a completed task, rather than null, lets the next continuation tell the
        // prefetch case apart.
        return Task.forResult(null);
    }
}
