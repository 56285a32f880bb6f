package app.dialog;

import tasks.Callback;
import tasks.Request;

public final class ClearCacheTask implements Callback {

    @Override
    public Object call(Request request) {
        // Header entries are dropped for every cached URL before the cache is cleared.
        for (String url : MediaLoader.responseCache.keySet()) {
            MediaLoader.requestHeaders.remove(url);
        }
        MediaLoader.responseCache.clear();
        return null;
    }
}
