/*
 * Pulls candidate video links out of a page's text. extractLinks picks one pattern and one filter
 * from the page URL. collectMatches then scans the text, drops repeated matches, JSON-unescapes
 * each match and lets the filter rewrite or reject it, stopping at 50 links.
 */
package app.dialog;

import com.google.android.gms.common.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaLinkParser {
    /**
     * Matches "youtu.be" or "youtube" anywhere in the page URL.
     */
    public static String regex = "youtu(\\.be|be)";
    public static Map<String, String> patterns = new HashMap<>();

    static {
        patterns.put("youtube", "(http(s?))([^\",\\s])*");
        patterns.put("youtube_backup", "url=.*?url=");
        patterns.put("photo_basic", "(http(s?):)[^\"\\s]*\\.(flv|mp4|mkv|3g)[^\"\\s]*");
        patterns.put("flickr", "\"[^\\s\"]*(staticflickr)[^\"]*");
        patterns.put("google.photos", "(?:property=\"og:video\")\\s*content=\"([^>\"]*)");
        patterns.put("google.drive", "https://drive.google.com/uc[^\"\\s]*");
    }

    // Adds at most 50 distinct matches, each optionally rewritten or dropped by the filter
    public static void collectMatches(String pattern, String content, List<VideoLink> result, AdditionalFilter filter) {
        HashSet<String> seen = new HashSet<>();
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        while (matcher.find() && result.size() < 50) {
            String match = matcher.group();
            // Duplicates are judged on the raw match, before unescaping.
            if (!seen.add(match)) {
                continue;
            }
            try {
                String link = JsonUtils.unescapeString(match);
                if (filter != null) {
                    link = filter.apply(link);
                    if (link == null) {
                        continue;
                    }
                }
                result.add(new VideoLink(link));
            } catch (Exception e) {}
        }
    }

    public static String extractHttpUrl(String link) {
        int start = link.indexOf("http");
        return start >= 0 ? link.substring(start) : null;
    }

    public static String filterJunk(String link) {
        // Removes a leading quote with spaces, trailing spaces with a quote, and every "amp;".
        // Example: `"a?x=1&amp;y=2"` gives `a?x=1&y=2`.
        return link.replaceAll("^\"\\s*|\\s*\"$|amp;", "");
    }

    /**
     * Keeps only googlevideo.com links that do not look like images, scripts, styles, subtitles or
     * playlists, and returns them URL-decoded, so "%26" becomes "&". Every other link gives null
     * and is dropped.
     */
    public static String decodeGoogleVideoUrl(String link) {
        if (!Pattern.compile("(https?://.*\\.(?:jpg|gif|png|jpeg|js|css|srt|svg|webp|ico|woff|ts|m3u8|pnj|aspx)\\b)")
                .matcher(link).find() && link.contains("googlevideo.com")) {
            try {
                return URLDecoder.decode(link, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    public static List<VideoLink> extractLinks(String url, String content) {
        List<VideoLink> result = new ArrayList<>();
        if (Pattern.compile(regex).matcher(url).find()) {
            collectMatches(patterns.get("youtube"), content, result, MediaLinkParser::decodeGoogleVideoUrl);
        } else if (url.contains("photos.google.com")) {
            collectMatches(patterns.get("google.photos"), content, result, MediaLinkParser::extractHttpUrl);
        } else if (url.contains("drive.google.com/file/d")) {
            // Drive links are kept exactly as matched, apart from unescaping.
            collectMatches(patterns.get("google.drive"), content, result, null);
        } else {
            collectMatches(patterns.get("photo_basic"), content, result, MediaLinkParser::filterJunk);
        }
        return result;
    }

    /**
     * Returns the rewritten link, or null to drop it.
     */
    interface AdditionalFilter {
        String apply(String input);
    }
}
