/*
 * loadMedia passes this as its info callback, and receiving any VideoLink removes the page url
 * from MediaLoader.pendingUrls.
 */
package app.dialog;

import app.ui.ResultCallback;

public final class RemoveUrlOnSuccess implements ResultCallback<VideoLink> {
    private final String url;

    public RemoveUrlOnSuccess(String url) {
        this.url = url;
    }

    @Override
    public final void onResult(VideoLink result) {
        MediaLoader.pendingUrls.remove(this.url);
    }
}
