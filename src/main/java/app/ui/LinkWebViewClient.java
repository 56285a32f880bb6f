/*
 * WebView client that loads targetUrl, blanks requests to blocked hosts and tries to resolve a
 * downloadable media link from the resources the page loads. When targetUrl finishes loading, it
 * simulates a click, and from then on every resource URL goes to MediaLoader, whose found links
 * come back through WebLinkCallback into handleResult. Six seconds after that finish,
 * handleResult(null) runs and the listener receives whatever resolvedLink holds. handleResult acts
 * once: it tears down the web view, hides the loading view, and then either opens the link or logs
 * a failure.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.video.downloader.LinkActivity;

import cut.video.downloader.R;

import app.dialog.AppUtils;
import app.dialog.HostBlocklist;
import app.dialog.MediaGroup;
import app.dialog.MediaLoader;

import java.io.ByteArrayInputStream;

public final class LinkWebViewClient extends WebViewClient {
  public final String targetUrl;
  public final Activity activity;
  public final LinkLoadListener listener;
  public final ViewGroup container;

  /**
   * Last result stored by WebLinkCallback; may be null.
   */
  public MediaGroup resolvedLink;

  /**
   * Guards handleResult so its teardown runs once, whether it is triggered by a found link or by
   * the timeout.
   */
  public boolean resultDelivered;
  /**
   * Set only once targetUrl finishes; resources loaded before that are not inspected.
   */
  public boolean pageFinished;

  public LinkWebViewClient(Activity activity, LinkLoadListener listener, String targetUrl, ViewGroup container) {
    this.activity = activity;
    this.listener = listener;
    this.targetUrl = targetUrl;
    this.container = container;
  }

  @Override public void onLoadResource(WebView view, String url) {
    if (pageFinished) {
      MediaLoader.loadMediaInternal(view.getUrl(), url, true, new WebLinkCallback(this), new NoOpResultCallback(this), null);
    }
  }

  @Override public void onPageFinished(WebView view, final String url) {
    super.onPageFinished(view, url);
    if (url.equals(targetUrl)) {
      this.pageFinished = true;
      AppUtils.simulateClick(view, 0L);
      container.postDelayed(
        () -> {
          // If a link has already been handled, the guard makes this call do nothing, but
          // onLinkResolved still runs with resolvedLink.
          handleResult(null);
          listener.onLinkResolved(resolvedLink);
        },
        6000L
      );
    }
  }

  @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
    if (targetUrl.equals(url)) {
      listener.onCancel();
    }
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    String url = request.getUrl().toString();
    if (HostBlocklist.isBlockedHost(url)) {
      // Blocked hosts get an empty text response in place of the real resource; returning null
      // lets the WebView load the request normally.
      return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    } else {
      return null;
    }

  }

  @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    if (HostBlocklist.isBlockedHost(url)) {
      return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    } else {
      return null;
    }
  }

  @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (HostBlocklist.isBlockedHost(url)) {

    } else if (HostBlocklist.isBlankPage(url)) {
    } else {

    }
    // Returning true stops the WebView from following any navigation, whichever branch matched.
    return true;
  }

  public final void handleResult(MediaGroup video) {
    if (!resultDelivered) {
      resultDelivered = true;
      ViewGroup container = activity.findViewById(android.R.id.content);
      View webView = container.findViewById(R.id.web_view_id);
      if (webView != null) {
        ((WebView) webView).destroy();
        container.removeView(webView);
      }
      // listener must be a LinkResultHandler, or these casts throw ClassCastException.
      LinkActivity.getLoadingView(((LinkResultHandler) listener).activity).setVisibility(View.GONE);

      if (video != null) {
        LinkActivity.handleLinkResolved(((LinkResultHandler) listener).activity,
                video, ((LinkResultHandler) listener).item.text);
      } else {
          // With no video, a failure event is logged and mov_version is stored as true.
          SocialRepository.logEvent("movie_click_fail", "OpenLoad");
          AppPrefs.setMovVersion(true);
      }

    }
  }
}
