/*
 * Continuation run after one VideoLink of a MediaGroup is checked. A non-null result passes the
 * link to the callback; a null result from a task that did not fail removes the link from the
 * group and from the group cached under its URL. A group left empty leaves the cache and its key
 * is added to pendingUrls. A fault changes nothing.
 */
package app.dialog;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import app.ui.ResultCallback;

import util.Strings;

public final class ValidateResultHandler implements Continuation {

    public final CancellationTokenSource tokenSource;

    public final ResultCallback callback;
    
    public final VideoLink link;

    public final MediaGroup group;

    public final String key;

    public ValidateResultHandler(CancellationTokenSource tokenSource, ResultCallback callback, VideoLink link, MediaGroup group, String key) {
        this.tokenSource = tokenSource;
        this.callback = callback;
        this.link = link;
        this.group = group;
        this.key = key;
    }

    @Override
    public Object then(Task request) {
        // Whether the link is the last item is read before it may be removed below.
        boolean last = group.items.indexOf(link) == group.items.size() - 1;
        // The token source is untracked before any outcome is handled.
        MediaLoader.loader.untrackTask(tokenSource);
        if (request.getResult() != null) {
            callback.onResult(link);
        } else if (! request.isFaulted()) {
            group.removeItem(link);
            if (group.items.isEmpty()) {
                MediaLoader.mediaCache.remove(key);
                MediaLoader.pendingUrls.add(key);
            }
            // The cached group under group.url may be a different object from the one held here,
            // so the link is removed from it separately.
            MediaGroup cachedGroup = MediaLoader.mediaCache.get(group.url);
            if (cachedGroup != null) {
                cachedGroup.removeItem(link);
                if (cachedGroup.items.isEmpty()) {
                    MediaLoader.mediaCache.remove(group.url);
                    MediaLoader.pendingUrls.add(group.url);
                }
            }
        }
        // Null signals the end when the link was the last item, kept or removed.
        if (last) {
            // With three items, the link at index 2 is last; with an empty list, indexOf gives -1
            // and size() - 1 is also -1, so last is true.
            callback.onResult(null);
        }
        return null;
    }
}
