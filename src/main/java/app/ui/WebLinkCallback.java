/*
 * Bridges MediaLoader results back to a LinkWebViewClient. Every result, even null, replaces
 * resolvedLink, and a non-null result goes to handleResult, which acts only once.
 */
package app.ui;

import app.dialog.MediaGroup;

/**
 * Callback to process downloadable video links
 */
public class WebLinkCallback implements ResultCallback<MediaGroup> {
    public final LinkWebViewClient webClient;

    public WebLinkCallback(LinkWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void onResult(MediaGroup result) {
        webClient.resolvedLink = result;
        if (webClient.resolvedLink != null) {
            webClient.handleResult(webClient.resolvedLink);
        }

    }
}
