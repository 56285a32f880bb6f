package app.dialog;

import tasks.Callback;
import tasks.Request;

import app.ui.ResultCallback;

import util.Strings;

public final class FetchResultHandler implements Callback {

    public final String query;

    public final ResultCallback callback;

    public FetchResultHandler(String query, ResultCallback callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
    public Object call(Request request) {
        MediaGroup group = (MediaGroup) request.getResult();
        // A null or empty group returns null instead of a success request, and no prefetch starts.
        if (group == null || group.items.isEmpty()) {
            return null;
        } else {
            Strings.newBuilder("FETCHED + ").append(group.items.size()).toString();
            MediaLoader.prefetchItems(query, callback);
        }
        return Request.success(null);
    }
}
