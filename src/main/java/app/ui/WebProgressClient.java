/*
 * Chrome client that moves the owner's progress bar only for the page URL the owner tracks, and
 * stores each received page title in the result controller's referer field.
 */
package app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebProgressClient extends WebChromeClient {
    public final WebViewFragment owner;

    public WebProgressClient(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Zero progress, a null URL and any URL other than the owner's page URL leave the bar
        // unchanged.
        if (newProgress > 0 && view.getUrl() != null && view.getUrl().equals(WebViewFragment.getPageUrl(this.owner))) {
            WebViewFragment.getProgressBar(this.owner).setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        WebViewFragment.getResultController(this.owner).referer = title;
    }
}
