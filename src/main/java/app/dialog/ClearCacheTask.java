/*
 * Continuation that ignores the finished task, removes from MediaLoader.requestHeaders every URL
 * key listed in requestHeadersCopy, then empties that copy.
 */
package app.dialog;

import bolts.Continuation;
import bolts.Task;

public final class ClearCacheTask implements Continuation {

    @Override
    public Object then(Task request) {
        for (String url : MediaLoader.requestHeadersCopy.keySet()) {
            MediaLoader.requestHeaders.remove(url);
        }
        MediaLoader.requestHeadersCopy.clear();
        return null;
    }
}
