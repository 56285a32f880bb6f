package app.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import c.e_2;

import d.b.a.f_2;
import d.f.a.a.e.g_2;
import d.f.a.a.l.D;
import d.f.a.a.m.H;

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

import k.a.a.d_2;
import k.a.c.h_2;
import k.a.d.C;
import k.a.d.b_2;

import app.ui.SocialRepository;

public class VideoExtractor {

    /**
     * Fetches the results page, then opens each matched video page and keeps its first download
     * link. Pages with no link do not count toward maxResults. Yields null when the results page
     * status is outside 200–299.
     */
    public static c.s<List<String>> searchOk(String query, int maxResults, Executor executor) {
        return c.s.a(() -> {
            d_2 connection = (d_2) d_2.a(String.format(Locale.US, "https://ok.ru/video/search?st.cmd=video&st.psft=search&st.m=SEARCH&st.ft=search&cmd=VideoContentBlock&gwt.requested=a2d2aeT%s&st.v.sq=%s",
                    String.valueOf(System.currentTimeMillis()), URLEncoder.encode(query, "utf-8")));
            ((d_2.Request) connection.a).l = true;
            d_2.Response response = (d_2.Response) ((d_2) connection.b("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36")).a();
            if (response.g >= 200 && response.g < 300) {
                List<String> links = new ArrayList<>();
                String content = response.a();
                int count = 0;
                Matcher matcher = Pattern.compile("href=\"((https://ok\\.ru)?/video/\\d+)").matcher(content);
                while (matcher.find() && count < maxResults) {
                    String href = matcher.group(1);
                    // Relative hrefs are made absolute against the mobile host, which the link
                    // pattern below expects.
                    if (!href.startsWith("https")) {
                        href = "https://m.ok.ru" + href;
                    }
                    connection = (d_2) d_2.a(href);
                    ((d_2.Request) connection.a).l = true;
                    response = (d_2.Response) ((d_2) connection.b("Mozilla/5.0 (Linux; U; Android 4.0; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30")).a();
                    int count1 = count;
                    Matcher linkMatcher = Pattern.compile("href=\"(https://m.ok.ru/dk?[^\"]*)").matcher(response.a());
                    if (linkMatcher.find()) {
                        // Example: ".../dk?a=1&amp;b=2" becomes ".../dk/video.mp4?a=1&b=2"; the
                        // regex also trims a quote and whitespace at either end.
                        links.add(linkMatcher.group(1).replace("dk?", "dk/video.mp4?").replaceAll("^\"\\s*|\\s*\"$|amp;", ""));
                        count1++;
                    }
                    count = count1;
                }
                return links;
            }
            return null;
        }, executor, null);
    }

    /**
     * Resolves a page URL to a MediaGroup. Embed URLs matching the pattern first try a token
     * stream URL. If that fails, or for any other URL, the page is fetched directly. Yields null
     * when nothing usable is found.
     */
    public static c.s<MediaGroup> resolveVideo(String url, Map<String, String> headers, boolean mobileUserAgent, Executor executor, e_2 cancellationToken) {
        return c.s.a(() -> {
            MediaGroup mediaGroup = null;
            String streamUri = null;
            if (Pattern.compile("^https://(?:www\\.)?(verystream\\.(?:com|xyz))/(?:stream|e|embed)/([a-zA-Z0-9-_]+)/?").matcher(url).find()) {
                if (Pattern.compile("^https://(?:www\\.)?(verystream\\.(?:com|xyz))/(?:stream|e|embed)/([a-zA-Z0-9-_]+)/?").matcher(url).find()) {
                    try {
                        d_2 connection = (d_2) d_2.a(url);
                        ((d_2.Request) connection.a).l = true;
                        ((d_2.Request) connection.a).a(5000);
                        d_2 response = (d_2) connection.b("Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/534.30");
                        h_2 document = response.b();
                        String videoLink = document.f("videolink").q();
                        if (!TextUtils.isEmpty(videoLink)) {
                            streamUri = String.format("https://%s/%s/%s?mime=true", Uri.parse(document.k_3).getHost(), "gettoken", videoLink);
                        }
                    } catch (Exception ex) {
                        // After logging, streamUri stays empty, so execution falls through to the
                        // direct fetch below.
                        d.d.a.a_2.a(ex);
                        SocialRepository.logEvent("verystream_ex", Utils.truncate(!TextUtils.isEmpty(ex.getMessage()) ? ex.getMessage() : url + " fail"));
                    }
                }
                if (!TextUtils.isEmpty(streamUri)) {
                    ArrayList<VideoLink> list = new ArrayList<>();
                    list.add(new VideoLink(streamUri));
                    mediaGroup = new MediaGroup(list, null);
                    mediaGroup.setDisplayName((String) null);
                    MediaGroup.setReferer(mediaGroup, url);
                }
            }
            // Also reached when the embed path found no token.
            if (mediaGroup == null) {
                d_2 connection = (d_2) d_2.a(url);
                ((d_2.Request) connection.a).a(8000);
                ((d_2.Request) connection.a).l = true;
                if (mobileUserAgent) {
                    connection.b("Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/534.30");
                } else {
                    connection.b("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
                }
                if (headers != null) {
                    connection.a(headers);
                }
                d_2.Response response = (d_2.Response) connection.a();
                String contentType = response.k_3;
                // Any other content type is accepted only if it is a mapped video mime or an
                // octet-stream URL ending in .mp4.
                if (contentType.contains("html") || contentType.contains("json")) {
                    String html = response.a();
                    // Cancellation is checked after the body download and before any parsing.
                    if (cancellationToken != null && cancellationToken.a.p()) {
                        throw new CancellationException("cancel requested");
                    }
                    List<VideoLink> links = MediaLinkParser.extractLinks(response.a.toString(), html);
                    if (!links.isEmpty()) {
                        String title = new b_2().b(new StringReader(html), "", new k.a.d.B(0, 0), C.a).u();
                        ArrayList<VideoLink> list = new ArrayList<>();
                        list.addAll(links);
                        mediaGroup = new MediaGroup(list, null);
                        mediaGroup.setDisplayName(title);
                        MediaGroup.setReferer(mediaGroup, url);
                    }
                } else {
                    if (MediaFormats.mimeToExtension.containsKey(contentType) || MediaFormats.isGenericMp4(contentType, url)) {
                        ArrayList<VideoLink> list = new ArrayList<>();
                        list.add(new VideoLink(url));
                        mediaGroup = new MediaGroup(list, null);
                        mediaGroup.setDisplayName((String) null);
                        // The URL itself is the media, so no referer is set.
                        MediaGroup.setReferer(mediaGroup, null);
                    }
                }
            }
            return mediaGroup;
        }, executor, cancellationToken);
    }

    /**
     * Fills size and mimeType on the given link from response headers. Yields null when there is
     * neither Content-Disposition nor a positive length. With findExtractor set, a type outside
     * knownVideoMimes also needs a true result from some entry of AppServices.renderers.
     */
    public static c.s<VideoLink> probeMediaInfo(Executor executor, VideoLink link, boolean findExtractor) {
        return c.s.a(() -> {
            d.f.a.a.l.s httpSource = new d.f.a.a.l.s(AppUtils.getUserAgent(), null, 4000, 4000, false, null);
            D source = new D(httpSource);
            d.f.a.a.l.m dataSpec = new d.f.a.a.l.m(Uri.parse(link.url), 0L, -1L, null);
            try {
                long length = source.a(dataSpec);
                HttpURLConnection connection = httpSource.o;
                Map<String, List<String>> headers;
                if (connection == null) {
                    headers = Collections.emptyMap();
                } else {
                    headers = connection.getHeaderFields();
                }
                long contentLength = -1;
                if (headers.containsKey("content-length")) {
                    // Only the first value is used; an unparsable value leaves the size at -1.
                    String lengthHeader = headers.get("content-length").get(0);
                    try {
                        contentLength = Long.parseLong(lengthHeader);
                    } catch (NumberFormatException ignored) {
                    }
                }
                link.size = contentLength;
                String str;
                {
                    List<String> list = headers.get("Content-Disposition");
                    if (Utils.isNotEmpty(list)) {
                        TextUtils.split(list.get(0), ";");
                    } else if (link.size <= 0) {
                        return null;
                    }
                    if (headers.containsKey("Content-type")) {
                        str = headers.get("Content-type").get(0);
                    } else {
                        str = "*/*";
                    }
                    String str2 = MediaFormats.mimeToExtension.get(str);
                    if (!TextUtils.isEmpty(str2)) {
                        link.mimeType = str2;
                    }
                }
                String mimeInfo = link.mimeType + " :mime " + link.url;
                // Known mimes, and callers that skip the extractor check, return here without
                // reading the stream.
                if (MediaFormats.knownVideoMimes.contains(str) || !findExtractor) {
                    return link;
                }
                d.f.a.a.e.d_2 input = new d.f.a.a.e.d_2(source, 0L, length);
                long currentTimeMillis = System.currentTimeMillis();
                for (g_2 extractor : AppServices.renderers) {
                    try {
                        if (extractor.a(input)) {
                            return link;
                        }
                    } catch (EOFException ignored) {
                    } finally {
                        // Reset after every attempt, matched or not, before the next entry is
                        // tried. An EOFException counts as no match.
                        input.f = 0;
                    }
                }
                String valueOf = String.valueOf(System.currentTimeMillis() - currentTimeMillis);
            } finally {
                // Runs on every path, including the early returns above.
                H.a(httpSource);
            }
            return null;
        }, executor, null);
    }

    /**
     * Each found link gets a probe whose returned value is discarded; the probe writes size and
     * mimeType onto the same VideoLink. A null result is retried by SearchResultMapper with the
     * shortened query.
     */
    public static c.s<List<VideoLink>> searchVideos(String query, int maxResults, Executor executor) {
        return searchOk(query, maxResults, executor).a(task -> {
            if (Utils.isNotEmpty(task.b())) {
                List<VideoLink> list2 = new ArrayList<>(task.b().size());
                for (String item : task.b()) {
                    list2.add(new VideoLink(item));
                    VideoExtractor.probeMediaInfo(TaskManager.uiExecutor, (VideoLink) list2.get(list2.size() - 1), false);
                }
                return list2;
            } else if (task.a() != null) {
                d.d.a.a_2.a(task.a());
            }
            return null;
        }).a(new SearchResultMapper(query, maxResults));
    }

    public static c.s<List<VideoLink>> extractLinkLocally(Context context, String str) {
        return c.s.a(() -> {
            // task.get() blocks until the AsyncTask finishes, which is why this runs on
            // parseExecutor.
            AsyncTask<String, Void, SparseArray<f_2>> task = new VideoInfoTask(context);
            task.execute(new String[]{str});
            SparseArray<f_2> videoData = task.get();
            f_2 probableVideo;
            /* prefer itag 22, fall back to itag 18 */
            if (videoData == null || (probableVideo = videoData.get(videoData.indexOfKey(22) < 0 ? 18 : 22)) == null) {
                return null;
            }
            List<VideoLink> list = new ArrayList<>();
            list.add(new VideoLink(probableVideo.b));
            // findExtractor is true, so a link of unlisted type must pass the renderer check to be
            // returned.
            c.s<VideoLink> probe = VideoExtractor.probeMediaInfo(TaskManager.immediateExecutor, (VideoLink) list.get(list.size() - 1), true);
            if (probe != null && probe.b() != null) {
                return list;
            }
            return null;
        }, TaskManager.parseExecutor, null);
    }
}
