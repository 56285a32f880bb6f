package app.dialog;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import app.ui.ErrorCallback;
import app.ui.ResultCallback;

public final class LinkLoadHandler implements Continuation {

    public final CancellationTokenSource task;

    public final String key;

    public final String alternateKey;

    public final ResultCallback callback;

    public final ErrorCallback errorHandler;

    public LinkLoadHandler(CancellationTokenSource task, String key, String alternateKey, ResultCallback callback, ErrorCallback errorHandler) {
        this.task = task;
        this.key = key;
        this.alternateKey = alternateKey;
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public Object then(Task request) {
        // The task is untracked first, whatever the outcome.
        MediaLoader.getLoader().untrackTask(task);
        MediaGroup result = (MediaGroup) request.getResult();
        // A result is stored and delivered only while the app is unlocked. A locked app with a
        // non-failed request falls through to the error handler.
        if (result != null && Utils.isAppUnlocked()) {
            MediaLoader.pendingUrls.remove(this.key);
            MediaLoader.mediaCache.put(key, result);
            // An existing entry under alternateKey is kept and not overwritten.
            if (! MediaLoader.mediaCache.containsKey(alternateKey)) {
                MediaLoader.mediaCache.put(alternateKey, result);
            }
            result.url = alternateKey;
            callback.onResult(result);
        } else if (request.isFaulted()) {
            MediaLoader.pendingUrls.remove(this.key);
            
            // A page that can't be read (an HTTP error, a timeout) reaches the error handler too, with its error.
            if (errorHandler != null) {
                errorHandler.onError(request.getError());
            }
        } else if (errorHandler != null) {
            errorHandler.onError(request.getError());
        }
        return result;
    }
}
