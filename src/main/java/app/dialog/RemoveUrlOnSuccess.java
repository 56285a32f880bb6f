package app.dialog;

import app.ui.ResultCallback;

/**
 * Success callback of loadMedia: removes the url from pendingUrls so it can be resolved again.
 */
public final class RemoveUrlOnSuccess implements ResultCallback<VideoLink> {
    private final String url;

    public RemoveUrlOnSuccess(String url) {
        this.url = url;
    }

    @Override
    public final void onResult(VideoLink result) {
        final String _url = this.url;
        final VideoLink _result = result;
        MediaLoader.pendingUrls.remove(_url);
    }
}
