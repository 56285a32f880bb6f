/*
 * Turns search queries and page urls into VideoLink lists through Bolts tasks on executors the
 * caller chooses. searchOk scrapes a search page and then each result page for a direct link, and
 * searchVideos wraps those links and chains SearchResultMapper as a retry. resolveVideo fetches a
 * page and takes links from an embed token, from MediaLinkParser, or from the url itself as a
 * media file. probeMediaInfo fills size and type over HTTP, and extractLinkLocally runs
 * VideoInfoTask and probes the chosen stream.
 */
package app.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import at.huber.youtubeExtractor.YtFile;

import bolts.CancellationToken;
import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.upstream.DataSourceUtil;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.StatsDataSource;

import java.io.EOFException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import app.ui.SocialRepository;

public class VideoExtractor {

    /**
     * The task's result holds at most maxResults direct links, or null for a status outside
     * 200..299. Each hit costs one more request, made one after another on the same thread.
     */
    public static Task<List<String>> searchOk(String query, int maxResults, Executor executor) {
        return Task.call(() -> {
            // The first placeholder takes the current time in milliseconds, the second the
            // url-encoded query.
            Connection connection = Jsoup.connect(String.format(Locale.US, "https://ok.ru/video/search?st.cmd=video&st.psft=search&st.m=SEARCH&st.ft=search&cmd=VideoContentBlock&gwt.requested=a2d2aeT%s&st.v.sq=%s",
                    String.valueOf(System.currentTimeMillis()), URLEncoder.encode(query, "utf-8")));
            connection.ignoreContentType(true);
            Connection.Response response = connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36").execute();
            if (response.statusCode() >= 200 && response.statusCode() < 300) {
                List<String> links = new ArrayList<>();
                String content = response.body();
                int count = 0;
                Matcher matcher = Pattern.compile("href=\"((https://ok\\.ru)?/video/\\d+)").matcher(content);
                // count rises only when a result page yields a link, so pages without one do not
                // use up maxResults; with maxResults 0 no page is fetched.
                while (matcher.find() && count < maxResults) {
                    String href = matcher.group(1);
                    // Relative hrefs such as "/video/123" get the mobile host prefix, so the next
                    // request fetches the mobile page.
                    if (!href.startsWith("https")) {
                        href = "https://m.ok.ru" + href;
                    }
                    connection = Jsoup.connect(href);
                    connection.ignoreContentType(true);
                    response = connection.userAgent("Mozilla/5.0 (Linux; U; Android 4.0; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30").execute();
                    // Only the first matching link on the mobile page is kept.
                    Matcher linkMatcher = Pattern.compile("href=\"(https://m.ok.ru/dk\\?[^\"]*)").matcher(response.body());
                    if (linkMatcher.find()) {
                        // Example: ".../dk?a=1&amp;b=2" becomes ".../dk/video.mp4?a=1&b=2"; the
                        // regex also trims a quote and whitespace at either end.
                        links.add(linkMatcher.group(1).replace("dk?", "dk/video.mp4?").replaceAll("^\"\\s*|\\s*\"$|amp;", ""));
                        count++;
                    }
                }
                return links;
            }
            return null;
        }, executor, null);
    }

    /**
     * Gives a MediaGroup or null. Urls matching the embed pattern below first try a token link;
     * other urls, or a token attempt that fails, fall to a general fetch with the chosen user
     * agent and extra headers. The token is handed to Task.call and checked again after the body
     * is read.
     */
    public static Task<MediaGroup> resolveVideo(String url, Map<String, String> headers, boolean mobileUserAgent, Executor executor, CancellationToken cancellationToken) {
        return Task.call(() -> {
            MediaGroup mediaGroup = null;
            String streamUri = null;
            // Needs https and a path of stream, e or embed followed by an id.
            if (Pattern.compile("^https://(?:www\\.)?(verystream\\.(?:com|xyz))/(?:stream|e|embed)/([a-zA-Z0-9-_]+)/?").matcher(url).find()) {
                try {
                    Connection connection = Jsoup.connect(url);
                    connection.ignoreContentType(true);
                    connection.timeout(5000);
                    Connection request = connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/534.30");
                    Document document = request.get();
                    String videoLink = document.getElementById("videolink").text();
                    if (!TextUtils.isEmpty(videoLink)) {
                        // The token link uses the host the request ended at after redirects, with
                        // "gettoken" and the videolink element's text as the path.
                        streamUri = String.format("https://%s/%s/%s?mime=true", Uri.parse(document.location()).getHost(), "gettoken", videoLink);
                    }
                } catch (Exception ex) {
                    // Any failure, including a page without a videolink element, is logged and
                    // leaves streamUri null, so the general fetch runs.
                    Crashlytics.logException(ex);
                    SocialRepository.logEvent("verystream_ex", Utils.truncate(!TextUtils.isEmpty(ex.getMessage()) ? ex.getMessage() : url + " fail"));
                }
                if (!TextUtils.isEmpty(streamUri)) {
                    ArrayList<VideoLink> list = new ArrayList<>();
                    list.add(new VideoLink(streamUri));
                    mediaGroup = new MediaGroup(list, null);
                    mediaGroup.setDisplayName(null);
                    mediaGroup.referer = url;
                }
            }
            if (mediaGroup == null) {
                Connection connection = Jsoup.connect(url);
                connection.timeout(8000);
                connection.ignoreContentType(true);
                if (mobileUserAgent) {
                    connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/534.30");
                } else {
                    connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
                }
                if (headers != null) {
                    connection.headers(headers);
                }
                Connection.Response response = connection.execute();
                String contentType = response.contentType();
                // Only html or json bodies are parsed for links; any other type is judged as the
                // media file itself.
                if (contentType.contains("html") || contentType.contains("json")) {
                    String html = response.body();
                    // Checked after the download and before parsing, so a cancel during the
                    // request still skips the parse.
                    if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                        throw new CancellationException("cancel requested");
                    }
                    // The parser gets the final url after redirects, not the requested one.
                    List<VideoLink> links = MediaLinkParser.extractLinks(response.url().toString(), html);
                    if (!links.isEmpty()) {
                        // The page title becomes the display name; an empty link list leaves
                        // mediaGroup null.
                        String title = Jsoup.parse(html, "").title();
                        ArrayList<VideoLink> list = new ArrayList<>();
                        list.addAll(links);
                        mediaGroup = new MediaGroup(list, null);
                        mediaGroup.setDisplayName(title);
                        mediaGroup.referer = url;
                    }
                } else {
                    // Example: a response typed video/mp4, or application/octet-stream for a url
                    // ending in .mp4, makes the url itself the single link; other types give null.
                    if (MediaFormats.mimeToExtension.containsKey(contentType) || MediaFormats.isGenericMp4(contentType, url)) {
                        ArrayList<VideoLink> list = new ArrayList<>();
                        list.add(new VideoLink(url));
                        mediaGroup = new MediaGroup(list, null);
                        mediaGroup.setDisplayName(null);
                        mediaGroup.referer = null;
                    }
                }
            }
            return mediaGroup;
        }, executor, cancellationToken);
    }

    /**
     * Fills size and mimeType on the given link from response headers. Yields null when there is
     * neither Content-Disposition nor a positive length. With findExtractor set, a type outside
     * knownVideoMimes also needs a true result from some entry of AppServices.extractors.
     */
    public static Task<VideoLink> probeMediaInfo(Executor executor, VideoLink link, boolean findExtractor) {
        return Task.call(() -> {
            // Redirects between http and https are not followed, and both timeouts are 4 seconds;
            // a failed open makes the task fail with that exception.
            DefaultHttpDataSource httpSource = new DefaultHttpDataSource.Factory().setUserAgent(AppUtils.getUserAgent())
                    .setConnectTimeoutMs(4000).setReadTimeoutMs(4000).setAllowCrossProtocolRedirects(false).createDataSource();
            StatsDataSource source = new StatsDataSource(httpSource);
            // Position 0 with length -1 asks for the whole resource; open returns its length, or
            // -1 when unknown.
            DataSpec dataSpec = new DataSpec(Uri.parse(link.url), 0L, -1L, null);
            try {
                long length = source.open(dataSpec);
                Map<String, List<String>> responseHeaders = httpSource.getResponseHeaders();
                Map<String, List<String>> headers;
                if (responseHeaders == null) {
                    headers = Collections.emptyMap();
                } else {
                    headers = responseHeaders;
                }
                // Stays -1 when the header is absent or not a number, such as "abc".
                long contentLength = -1;
                if (headers.containsKey("content-length")) {
                    String lengthHeader = headers.get("content-length").get(0);
                    try {
                        contentLength = Long.parseLong(lengthHeader);
                    } catch (NumberFormatException ignored) {
                    }
                }
                link.size = contentLength;
                String contentType;
                {
                    List<String> list = headers.get("Content-Disposition");
                    if (Utils.isNotEmpty(list)) {
                        // A Content-Disposition header is enough, whatever the length.
                    } else if (link.size <= 0) {
                        // Example: no Content-Disposition and a size of -1 or 0 ends the probe
                        // with null.
                        return null;
                    }
                    if (headers.containsKey("Content-type")) {
                        contentType = headers.get("Content-type").get(0);
                    } else {
                        contentType = "*/*";
                    }
                    String extension = MediaFormats.mimeToExtension.get(contentType);
                    if (!TextUtils.isEmpty(extension)) {
                        link.mimeType = extension;
                    }
                }
                // Without findExtractor a link that passed the size check is returned whatever its
                // type.
                if (MediaFormats.knownVideoMimes.contains(contentType) || !findExtractor) {
                    return link;
                }
                // The sniff reads the already open source from position 0, bounded by the length
                // from open.
                DefaultExtractorInput input = new DefaultExtractorInput(source, 0L, length);
                for (Extractor extractor : AppServices.extractors) {
                    try {
                        if (extractor.sniff(input)) {
                            return link;
                        }
                    } catch (EOFException ignored) {
                    } finally {
                        // Each extractor peeks from the start again; an EOFException just moves on
                        // to the next one.
                        input.resetPeekPosition();
                    }
                }
            } finally {
                // Closes the connection on every path, the early returns included.
                DataSourceUtil.closeQuietly(httpSource);
            }
            return null;
        }, executor, null);
    }

    /**
     * Chains searchOk, the change of its strings into VideoLinks, and SearchResultMapper, which
     * retries with a shorter query when this step gives null. An empty or failed search gives null
     * here, with any error logged to Crashlytics.
     */
    public static Task<List<VideoLink>> searchVideos(String query, int maxResults, Executor executor) {
        return searchOk(query, maxResults, executor).continueWith(task -> {
            if (Utils.isNotEmpty(task.getResult())) {
                List<VideoLink> links = new ArrayList<>(task.getResult().size());
                for (String item : task.getResult()) {
                    links.add(new VideoLink(item));
                    // Probed with findExtractor false and not awaited; the probe only fills size
                    // and mimeType on the object in the list.
                    VideoExtractor.probeMediaInfo(TaskManager.immediateExecutor, links.get(links.size() - 1), false);
                }
                return links;
            } else if (task.getError() != null) {
                Crashlytics.logException(task.getError());
            }
            return null;
        }).continueWith(new SearchResultMapper(query, maxResults));
    }

    /**
     * Runs on TaskManager.parseExecutor and blocks that thread while the extraction runs, giving a
     * one-link list or null.
     */
    public static Task<List<VideoLink>> extractLinkLocally(Context context, String url) {
        return Task.call(() -> {
            AsyncTask<String, Void, SparseArray<YtFile>> task = new VideoInfoTask(context);
            task.execute(new String[]{url});
            // get() blocks until the extraction finishes and throws if it failed or was cancelled.
            SparseArray<YtFile> videoData = task.get();
            YtFile probableVideo;
            /* prefer itag 22, fall back to itag 18 */
            if (videoData == null || (probableVideo = videoData.get(videoData.indexOfKey(22) < 0 ? 18 : 22)) == null) {
                // Example: keys {22, 18} pick 22, keys {18, 36} pick 18, and keys {36} give
                // get(18) null, so null is returned.
                return null;
            }
            List<VideoLink> list = new ArrayList<>();
            list.add(new VideoLink(probableVideo.getUrl()));
            // findExtractor is true, so a link of unlisted type must pass the extractor check to be
            // returned.
            Task<VideoLink> probe = VideoExtractor.probeMediaInfo(TaskManager.immediateExecutor, list.get(list.size() - 1), true);
            // getResult() does not wait, so the list is returned only if the probe has finished
            // and kept the link.
            if (probe != null && probe.getResult() != null) {
                return list;
            }
            return null;
        }, TaskManager.parseExecutor, null);
    }
}
