package app.dialog;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import app.ui.ErrorCallback;
import app.ui.ResultCallback;

public final class LinkLoadHandler implements Continuation {

    public final CancellationTokenSource tokenSource;

    public final String key;

    public final String currentUrl;

    public final ResultCallback callback;

    public final ErrorCallback errorHandler;

    public LinkLoadHandler(CancellationTokenSource tokenSource, String key, String currentUrl, ResultCallback callback, ErrorCallback errorHandler) {
        this.tokenSource = tokenSource;
        this.key = key;
        this.currentUrl = currentUrl;
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public Object then(Task request) {
        // The token source is untracked first, whatever the outcome.
        MediaLoader.loader.untrackTask(tokenSource);
        MediaGroup result = (MediaGroup) request.getResult();
        // A result is stored and delivered only while the app is unlocked. A locked app with a
        // non-failed request falls through to the error handler.
        if (result != null && Utils.isAppUnlocked()) {
            MediaLoader.pendingUrls.remove(this.key);
            MediaLoader.mediaCache.put(key, result);
            // An existing entry under currentUrl is kept and not overwritten.
            if (! MediaLoader.mediaCache.containsKey(currentUrl)) {
                MediaLoader.mediaCache.put(currentUrl, result);
            }
            result.url = currentUrl;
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
