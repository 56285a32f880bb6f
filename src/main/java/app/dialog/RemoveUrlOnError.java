package app.dialog;

import app.ui.ErrorCallback;

/*
 * Error callback of loadMedia: removes the url from the pending urls
 */

public final class RemoveUrlOnError implements ErrorCallback {
    private final String url;

    public RemoveUrlOnError(String url) {
        this.url = url;
    }

    @Override
    public final void onError(Exception result) {
        MediaLoader.pendingUrls.remove(this.url);
    }
}
