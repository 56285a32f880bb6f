/*
 * Hosts an in-app browser page and watches it for media. Resources the page loads are handed to
 * MediaLoader, and the media it finds come back through resultCallback and linkCallback into a
 * VideoPlayerPanel built over a view stub. MyWebViewClient decides which navigations leave the
 * WebView, such as mail, intent-style, file and other-scheme links, and which are loaded here
 * through loadUrl, which also picks the user agent per host. pageUrl and host hold the page being
 * watched, and a change of page cancels pending loads and releases the panel. The WebView is
 * rebuilt in onViewCreated and the panel in onActivityCreated, and both are released on teardown.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.video.common.AnimatedProgressBar;
import com.video.downloader.LinkActivity;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import com.crashlytics.android.Crashlytics;
import app.dialog.HostBlocklist;
import app.dialog.AppUtils;
import app.dialog.DisplayUtils;
import app.dialog.FileUtil;
import app.dialog.MediaLoader;
import app.dialog.MediaGroup;
import app.dialog.RegexCache;
import app.dialog.VideoLink;

import util.Strings;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

public class WebViewFragment extends ListenerFragment {
    public static final String TAG = "com.video.downloader.WebViewFragment";

    public WebView webView;
    public AnimatedProgressBar progressBar;
    public View suggestView;
    public SearchSuggestionAdapter.Holder suggestHolder;
    public VideoPlayerPanel resultController;
    public String pageUrl;
    public String host;
    public ResultCallback<List<VideoLink>> listCallback = new ArchiveResultCallback(this);

    /**
     * MediaLoader reports a found media group through resultCallback and a single link through
     * linkCallback; both are passed to it in onLoadResource.
     */
    public ResultCallback<MediaGroup> resultCallback = this::onResultReady;
    public ResultCallback<VideoLink> linkCallback = this::onLinkChanged;
    public Runnable hideSuggest = () -> suggestView.setVisibility(View.GONE);

    /**
     * When shown again, the panel's player is started again if a panel exists. The hidden state goes
     * to the listener as its loading state either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            if(resultController != null) {
                resultController.startPlayer();
            }
        }
        if(listener != null) {
            listener.setLoading(hidden);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A rebuilt view brings its own WebView and view stub: the old WebView is destroyed, and
        // onActivityCreated builds a new panel on the new stub.
        if(webView != null) webView.destroy();
        resultController = null;
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.page_progress);
        suggestView = view.findViewById(R.id.mov_suggest);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebProgressClient(this));
        // The cache, disk files included, is cleared each time the view is built, so every new
        // view starts without cached resources.
        webView.clearCache(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // downloads are not started from the page
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
        });
        WebSettings settings = webView.getSettings();
        // With multiple windows off, links aimed at a new window load in this same view.
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is allowed from Lollipop on, so HTTP resources on HTTPS pages still
            // load and reach onLoadResource.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setUserAgentString(AppUtils.getUserAgent());

        // The start URL comes from the load_url argument; an empty one loads nothing, because
        // loadUrl returns early.
        String url = AppUtils.getStringArg("load_url", getArguments());
        loadUrl(url);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.web_reload);

        refreshLayout.setNestedScrollingEnabled(true);
        // A pull-to-refresh releases the panel, reloads the page and removes the current URL from
        // both MediaLoader maps, then hides the spinner at once instead of waiting for the load.
        refreshLayout.setOnRefreshListener(() -> {
            resultController.release();
            webView.reload();
            String currentUrl = webView.getUrl();
            MediaLoader.pendingUrls.remove(currentUrl);
            MediaLoader.mediaCache.remove(currentUrl);
            refreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a view there is no stub to build the panel on.
        if(getView() == null) return;

        // A null panel means a fresh view, so a new panel is built; an existing one only has its
        // player restarted. The panel's callback shows its current item through the listener.
        if(resultController == null) {
            resultController = new VideoPlayerPanel(getActivity(), getView().findViewById(R.id.video_result_stub), () -> {
                // Checked again because this callback can run after getActivity() or getView() has become null.
                if(getActivity() == null || getView() == null) return;
                if(listener != null) {
                    listener.showMedia(resultController.currentItem, true);
                }
            }, webView, listCallback);
        } else {
            resultController.startPlayer();
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // keep the view models when only the configuration changes
        super.onDestroy();
        // The WebView is destroyed here, and also in onViewCreated when a rebuilt view replaces
        // it.
        if(webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        // The panel is released together with the view it was built on.
        if(resultController != null) {
            resultController.release();
        }
        super.onDestroyView();
    }

    /**
     * Releases the panel when its bound item belongs to a different page URL. With no bound item,
     * or the same URL, the panel is kept. currentUrl must be non-null whenever an item is bound.
     */
    public static void reloadIfUrlChanged(WebViewFragment fragment, String currentUrl) {
        MediaGroup item = fragment.resultController.getItem();
        if(item != null && !currentUrl.equals(item.url)) {
            fragment.resultController.release();
        }
    }

    public void showSuggest(SuggestionItem newItem, LinkActivity activity, Runnable otherSite) {
        // The source decides both the layout variant passed to bind and the analytics event name
        // sent on click.
        final boolean isMovie = "movie".equals(newItem.source);

        if(suggestHolder == null) {
            suggestHolder = new SearchSuggestionAdapter.Holder(suggestView);
            suggestView.setBackgroundResource(R.color.windowBackground);
        }
        // A click runs otherSite when one is given and otherwise opens the item in the activity.
        suggestView.setOnClickListener(v -> {
            if(otherSite != null) otherSite.run();
            else activity.onItemClick(newItem);
            String action = isMovie ? "movie_drop_down_click" : "odno_drop_down_click";
            SocialRepository.instance.analytics.logEvent(action, null);
        });

        suggestHolder.bind(newItem, isMovie);

        int height = DisplayUtils.dpToPx(SelfApplication.instance, 54);

        suggestView.setTranslationY(-height);
        suggestView.setVisibility(View.VISIBLE);

        suggestView.animate().translationY(0).start();
        // An earlier banner's pending hide is dropped, so the new one shows its full 6000 ms.
        suggestView.removeCallbacks(hideSuggest);
        suggestView.postDelayed(hideSuggest, 6000);
    }

    public boolean handleBack(int keyCode) {
        // Returns true when the back key moved back in the page history, and false otherwise so
        // the caller handles it. A NullPointerException from goBack is logged and still counts as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            try {
                webView.goBack();
            } catch (NullPointerException e) {
                Crashlytics.logException(e);
            }

            return true;
        } else return false;
    }

    public void loadUrl(String url) {
        // Skips empty URLs and the URL already shown, so repeated calls do not restart the load.
        if(TextUtils.isEmpty(url) || url.equals(webView.getUrl())) return;

        host = RegexCache.findGroup("^(?:(?:[^:\\\\/?#]+):)?(?://([^\\\\/?#]*))", url, 1);
        // ok.ru sites get a mobile user agent
        String effectiveUrl = "play.google.com".equals(host) ? url : host;
        // The store host uses the whole URL for matching and logging, and any other page uses its
        // host. Hosts matching either prefix get the fixed mobile agent and all others get the app
        // default.
        if(!TextUtils.isEmpty(effectiveUrl) && effectiveUrl.startsWith("m.ok.ru") ||
                effectiveUrl.startsWith("ok.ru")) {
            String mobileAgent = "Mozilla/5.0 (Linux; U; Android 4.0; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
            webView.getSettings().setUserAgentString(mobileAgent);
        } else {
            webView.getSettings().setUserAgentString(AppUtils.getUserAgent());
        }
        // The agent is set before the load, so the page's first request already uses it.
        webView.loadUrl(url);
        SocialRepository.logEvent("webview_show", effectiveUrl);
    }

    // Accessors used by the listeners of this fragment.
    static WebView getWebView(WebViewFragment f) { return f.webView; }
    static String getPageUrl(WebViewFragment f) { return f.pageUrl; }
    static AnimatedProgressBar getProgressBar(WebViewFragment f) { return f.progressBar; }
    static VideoPlayerPanel getResultController(WebViewFragment f) { return f.resultController; }

    /**
     * Watches each resource and navigation of the page. Resources feed media detection and the
     * header cache, and navigations are routed by scheme in shouldOverrideUrlLoading.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                String currentUrl = view.getUrl();
                if(currentUrl == null) return;
                // another page is shown now, drop the state of the previous one
                if (pageUrl != null && !pageUrl.equals(currentUrl)) {
                    MediaLoader.loader.cancelAll();
                    reloadIfUrlChanged(WebViewFragment.this, currentUrl);
                }
                pageUrl = currentUrl;
                // Resources that MediaLoader classes as platform images for this host are not
                // scanned. Others are scanned against the page URL after the current callback
                // returns, through post.
                if (!MediaLoader.isPlatformImageUrl(host, url)) {
                    view.post(()-> MediaLoader.loadMediaInternal(currentUrl, url, true, resultCallback, linkCallback, null));
                }
            } else {
                Strings.log("Unknsown ", url);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * Logs whether the render process crashed or was killed, and returns the base result
         * unchanged.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            boolean didCrash = detail != null && detail.didCrash();
            Crashlytics.logException(new IllegalStateException(didCrash ? "webview crash" : "webview fail undefined"));
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag is set again on each page start and is true only when the page URL starts
            // with the host in the pattern.
            MediaLoader.stripQueryFlag = Pattern.compile("^https://(www\\.)?instagram.com").matcher(url).find();
            // The listener gets the view's URL at both start and finish, so a URL that changes
            // during the load is reported again.
            if (listener != null) {
                listener.setUrl(view.getUrl());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.setUrl(view.getUrl());
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
            String url = req.getUrl().toString();
            String empty = "data:text/html;charset=utf-8;base64,PGltZyBzcmM9Imh0dHBzOi8vd3d3LnlvdXR1YmUuY29tL2Zhdmljb24uaWNvIj4=";
            // Requests to blocked hosts, and the one fixed data URL, get an empty response instead
            // of loading.
            if (HostBlocklist.isBlockedHost(url) || empty.equals(url)) {
                return AppUtils.emptyWebResponse();
            }
            // Every other request has its headers cached by URL for MediaLoader; returning null
            // lets the WebView load it as usual.
            MediaLoader.cacheHeaders(url, req.getRequestHeaders());
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true keeps the WebView from loading a URL; blocked hosts and blank pages
            // end here.
            if(HostBlocklist.isBlockedHost(url) || HostBlocklist.isBlankPage(url)) return true;
            boolean result = true; // handled by default, see return
            Activity activity = getActivity();
            // Without a live activity no intent can start, so the URL is dropped.
            if(activity == null || activity.isFinishing()) return result;

            // mailto links become a send intent with to, cc, subject and body, and the page
            // reloads after the intent starts. With no mail app, the link is still dropped.
            if(url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                emailIntent.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
                emailIntent.setType("message/rfc822");
                try {
                    startActivity(emailIntent);
                    result = true;
                    webView.reload();
                } catch (ActivityNotFoundException e) {
                }

            } else if(url.startsWith("intent://") || url.startsWith("market://") || url.startsWith("tel:")) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                }

                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // The intent is limited to browsable activities and stripped of any component
                    // and selector given in the URL, so it resolves through its action and data
                    // alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    // Once parsed, the link counts as handled even when no app can take it.
                    result = true;
                } else {
                    result = false;
                }
            } else if(url.startsWith("file://")) {
                File file = new File(url.replace("file://", ""));
                // Files inside the app's data directory are dropped. Other existing files open in
                // a viewer through the FileProvider, with a read grant and a MIME type from the
                // extension, and missing files go to loadUrl.
                if (isAppDataFile(file)) {
                    result = true;
                } else if (file.exists()) {
                    result = true;

                    String fileName = file.toString();
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

                    String mimeType = mimeTypeMap.getMimeTypeFromExtension(FileUtil.getExtension(fileName));
                    try {
                        Intent newIntent = new Intent();
                        newIntent.setAction(Intent.ACTION_VIEW);
                        newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        newIntent.setDataAndType(FileProvider.getUriForFile(getActivity(), SelfApplication.instance.getPackageName() + ".fileprovider", file), mimeType);
                        startActivity(newIntent);
                    } catch (Exception e) {
                    }
                } else {
                    result = false;
                }
            } else if(!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                try {
                    int schemeEndIndex = url.indexOf("://");
                    if (schemeEndIndex <= 0) {
                        result = false;
                    } else {
                        String scheme = url.substring(0, schemeEndIndex);

                        // The scheme string is passed to isPackageInstalled. When that returns
                        // false the URL is dropped; otherwise it opens with a view intent, and any
                        // exception sends it to loadUrl.
                        if (!AppUtils.isPackageInstalled(getActivity(), scheme)) {
                            result = true;

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            result = true;
                        }
                    }

                } catch (Exception e) {
                    result = false;
                }
            } else if(!TextUtils.isEmpty(url) && Pattern.compile("^http(s?)://(www.)?play\\.google\\.com/store/apps/details\\?id=.+").matcher(url).matches()){
                SocialRepository.logEvent("weird_gplay", url);
                AppUtils.openUrl(getActivity(), url);
                result = true;
            } else {
                result = false;
            }

            // not handled here: load it in this web view
            if (!result) {
                // loadUrl starts the load itself (with the host's user agent), so the view's own
                // load of the same URL is cancelled.
                loadUrl(url);
                return true;
            }
            return result;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        /**
         * The base class passes this request form on to the String overload above, so both entry
         * points share its routing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Canonical paths resolve .. and links before the compare. With data directory /data/d,
     * /data/d/files/x matches but /data/dx does not, because the separator is appended. A path
     * that cannot be resolved counts as inside.
     */
    private static boolean isAppDataFile(File file) {
        try {
            String dataDir = new File(SelfApplication.instance.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public void onResultReady(MediaGroup result) {
        // A result without a display name takes the page title before it is bound to the panel.
        if(TextUtils.isEmpty(result.displayName)) {
            result.setDisplayName(webView.getTitle());
        }
        resultController.bindItem(result);
    }

    public void onLinkChanged(VideoLink singleLink) {
        // The progress indicator is hidden first. A new link, or a current item that still has
        // links, leads to checkArchive, and when there is neither the panel is released.
        resultController.setProgressVisible(false);
        MediaGroup item = resultController.currentItem;
        if (singleLink != null || (item != null && !item.items.isEmpty())) {
            resultController.checkArchive();
        } else {
            resultController.release();
        }
    }

}
