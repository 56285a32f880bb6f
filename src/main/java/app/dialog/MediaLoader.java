/*
 * Resolves page urls into MediaGroups of video links, using static state shared across calls.
 * loadMediaInternal returns a non-empty cached group if there is one. Otherwise it rejects urls
 * that are pending, asset-like or on google and checks the MediaFormats handlers. It then marks
 * the url pending and runs VideoExtractor.resolveVideo with the headers stored by cacheHeaders.
 * prefetchItems chains checks for cached items of unknown size, and fetchHashtags scrapes tags
 * from a tag page. Only cacheHeaders is synchronized.
 */
package app.dialog;

import android.text.TextUtils;

import bolts.CancellationTokenSource;
import bolts.Task;

import app.ui.ErrorCallback;
import app.ui.ResultCallback;
import app.ui.SocialRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/*
 * Resolves media links of urls and caches the results and the request headers.
 */

public class MediaLoader {
    // When set, a trailing "?__a=1" is stripped from the url before it is resolved
    public static boolean stripQueryFlag;

    public static Set<String> pendingUrls = new HashSet<>();  // Urls that are being resolved or were already tried
    public static Map<String, MediaGroup> mediaCache = new HashMap<>();  // Cache of fetched and extracted media-links
    public static TaskManager loader = new TaskManager();
    public static final Map<String, Map<String, String>> requestHeaders = new HashMap<>();  // Request headers by url
    public static final Map<String, Map<String, String>> requestHeadersCopy = new HashMap<>();  // Copy of the request headers, refreshed after more than 10 new urls

    public static boolean isExcludedUrl(final String url) {
        boolean excluded = false;
        final Pattern assetPattern = Pattern.compile("(https?://.*\\.(?:jpg|gif|png|jpeg|js|css|srt|svg|webp|ico|woff|ts|m3u8|pnj|aspx7|woff2)\\b)");
        if (assetPattern.matcher(url).find() || (url.contains("/getImage?") || url.contains("/image?")))
            excluded = true;
        return excluded;
    }

    public static synchronized void cacheHeaders(final String url, final Map<String, String> headers) {
        if (headers == null || isExcludedUrl(url) || url.contains("google.com")) {
            return;
        }
        // Headers of a different size for a known url take that url out of pendingUrls, so a later
        // loadMediaInternal call can resolve it again.
        if (requestHeaders.containsKey(url) && requestHeaders.get(url).size() != headers.size()) {
            pendingUrls.remove(url);
        }
        requestHeaders.put(url, headers);
        // Once requestHeaders holds more than 10 entries beyond the copy, e.g. 11 against an empty
        // copy, the copy takes every current entry and ClearCacheTask is queued to run after 2000
        // ms.
        if ((requestHeaders.size() - requestHeadersCopy.size()) > 10) {
            requestHeadersCopy.putAll(requestHeaders);
            Task.delay(2000L).continueWith(new ClearCacheTask());
        }
    }

    public static boolean isPlatformImageUrl(String host, String url) {
        if (TextUtils.isEmpty(host)) return false;
        boolean result = false;
        if (host.matches("^(m\\.)?ok\\.ru")) {
            if (url.contains("/getImage?") || url.contains("/image?")) {
                result = true;
            }
        } else if (host.matches("^(m\\.)?vk\\.com")) {
            if (url.contains("/sticker/")) result = true;
        }
        return result;
    }

    public static void loadMedia(final String currentUrl, final String pageUrl) {
        loadMediaInternal(currentUrl, pageUrl, true, media -> media.toString(),
                new RemoveUrlOnSuccess(pageUrl), new RemoveUrlOnError(pageUrl));
    }

    public static void loadMediaInternal(String currentUrl,
                                         String pageUrl,
                                         final boolean filterFlag,
                                         ResultCallback<MediaGroup> mediaCallback,
                                         ResultCallback<VideoLink> infoCallback,
                                         ErrorCallback errorCallback) {
        // A cached group with items is returned at once and its unsized items are rechecked; an
        // empty cached group falls through to a new resolve.
        MediaGroup group = mediaCache.get(pageUrl);
        // Return saved media info
        if (group != null && !group.items.isEmpty()) {
            mediaCallback.onResult(group);
            prefetchItems(pageUrl, infoCallback);
            return;
        }

        if (pendingUrls.contains(pageUrl) || isExcludedUrl(pageUrl) || pageUrl.contains("www.google.com")) {
            if (errorCallback != null) {
                errorCallback.onError(null);
            }
            return;
        }

        final String[] parts = pageUrl.split("\\..*?/", 2);
        if (parts.length < 2 || TextUtils.isEmpty(parts[1])) {
            if (errorCallback != null) {
                errorCallback.onError(null);
            }
            return;
        }

        // A known handler for the first url only reports YouTube watch pages
        MediaGroup media = MediaFormats.findHandler(currentUrl);
        if (media != null && mediaCallback != null) {
            Pattern ytWatch = Pattern.compile("^(https://)?(.*\\.)?youtu(\\.be|be)\\.com/watch\\?");
            if (ytWatch.matcher(media.url).find())
                mediaCallback.onResult(media);
            return;
        }

        Map<String, String> headers = requestHeaders.get(pageUrl);
        // The handler check uses the cached Origin header if there is one, otherwise the page url.
        // A match marks the url pending and stops without any callback.
        String origin = headers != null && headers.get("Origin") != null ? headers.get("Origin") : pageUrl;
        if (MediaFormats.findHandler(origin) != null) {
            pendingUrls.add(pageUrl);
            return;
        }

        if (stripQueryFlag) {
            // pendingUrls and the headers below both use the stripped url, the key that
            // LinkLoadHandler removes.
            pageUrl = pageUrl.replaceFirst("\\?__a=1$", "");
        }

        // The url is marked pending before the chain starts. Extraction runs on
        // TaskManager.dbExecutor with the token from loader.createTask, then LinkLoadHandler runs
        // on the UI thread and FetchResultHandler continues on uiExecutor.
        pendingUrls.add(pageUrl);
        final CancellationTokenSource tokenSource = loader.createTask();
        VideoExtractor.resolveVideo(pageUrl, requestHeaders.get(pageUrl), filterFlag, TaskManager.dbExecutor, tokenSource.getToken())
                .continueWith(new LinkLoadHandler(tokenSource, pageUrl, currentUrl, mediaCallback, errorCallback),
                        Task.UI_THREAD_EXECUTOR, null)
                .continueWithTask(new FetchResultHandler(pageUrl, infoCallback),
                        TaskManager.uiExecutor, null);
    }

    /*
     * Re-checks the cached items whose size is still unknown
     */
    public static Task<VideoLink> prefetchItems(final String pageUrl, final ResultCallback<VideoLink> infoCallback) {
        // Returns null when nothing is cached. Each item with size -1 adds a TaskCallable step to
        // one chain, so the checks run one after another, each with its own token and a
        // ValidateResultHandler on the UI thread.
        MediaGroup group = mediaCache.get(pageUrl);
        if (group == null) return null;
        Task task = Task.forResult(null);
        for (VideoLink item : group.items) {
            if (item.size == -1L) {
                final CancellationTokenSource tokenSource = loader.createTask();
                task = task.continueWithTask(new TaskCallable(TaskManager.uiExecutor, item), tokenSource.getToken());
                task.continueWith(new ValidateResultHandler(tokenSource, infoCallback, item, group, pageUrl), Task.UI_THREAD_EXECUTOR, null);
            }
        }
        return task;
    }

    public static ArrayList<String> fetchHashtags(String query) throws IOException {
        // The # is optional and group 1 takes the word characters after it, so "#cats!" and "cats"
        // both search cats, while "!cats" gives an empty tag and the method returns null.
        Matcher matcher = Pattern.compile("^(?:#)?(\\w*)").matcher(query);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group(1))) {
            String searchTag = matcher.group(1);
            SocialRepository.logEvent("hashtag_search", searchTag);
            Connection connection = Jsoup.connect("https://www.instagram.com/explore/tags/" + searchTag);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/534.30");
            String hashTagResponse = connection.execute().body();

            LinkedHashSet<String> hashtags = new LinkedHashSet<>();
            if (!TextUtils.isEmpty(hashTagResponse)) {
                int hashCounter = 0;
                Matcher hashTagMatcher = Pattern.compile("#\\w+\\b").matcher(hashTagResponse);
                // Tags keep first-seen order without duplicates, and the three listed strings are
                // skipped without being counted. The loop stops after 150 accepted matches,
                // repeats included, so fewer distinct tags may come back.
                while (hashTagMatcher.find() && hashCounter < 150) {
                    String tag = hashTagMatcher.group();
                    if (!"#ffffff".equals(tag) && !"#262626".equals(tag) && !"#c7c7c7".equals(tag)) {
                        hashCounter++;
                        hashtags.add(tag);
                    }
                }
            }
            return new ArrayList<>(hashtags);
        }
        return null;
    }
}
