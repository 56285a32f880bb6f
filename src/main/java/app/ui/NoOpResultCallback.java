/*
 * Result callback that ignores its VideoLink; the constructor argument is not kept.
 */
package app.ui;

import app.dialog.VideoLink;

public class NoOpResultCallback implements ResultCallback<VideoLink> {
    public NoOpResultCallback(LinkWebViewClient linkWebViewClient) {
    }

    @Override
    public void onResult(VideoLink result) {

    }
}
