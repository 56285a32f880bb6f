package app.dialog;

import com.video.downloader.SettingsActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class MediaFormats {

    /**
     * relative weight of each quality label
     */
    public static final HashMap<String, Integer> qualityLevels = new HashMap<>();
    /**
     * video mime types mapped to file extensions
     */
    public static Map<String, String> mimeToExtension = new HashMap<>();
    /**
     * mime types that are accepted without probing the stream
     */
    public static Set<String> knownVideoMimes = new HashSet<>();

    static {
        // These weights match the thresholds 2, 4, 6, 12 and 28 in getQualityLabel.
        qualityLevels.put("240p", 1);
        qualityLevels.put("360p", 2);
        qualityLevels.put("480p", 4);
        qualityLevels.put("720p", 6);
        qualityLevels.put("1080p", 12);
        qualityLevels.put("4K", 28);
        mimeToExtension.put("video/mpeg", "mpeg");
        mimeToExtension.put("video/mp4", "mp4");
        mimeToExtension.put("video/quicktime", "mov");
        mimeToExtension.put("video/3gpp", "3gp");
        mimeToExtension.put("video/3gpp2", "3g2");
        mimeToExtension.put("video/x-matroska", "mkv");
        mimeToExtension.put("video/webm", "mkv");
        mimeToExtension.put("video/mp2ts", "ts");
        mimeToExtension.put("video/avi", "avi");
        mimeToExtension.put("video/mp2p", "mpg");
        // A repeated key replaces the earlier value, so video/mp2p maps to mpeg and video/mp2ts
        // maps to mp4.
        mimeToExtension.put("video/mp2p", "mpeg");
        mimeToExtension.put("video/x-ms-wmv", "wmv");
        mimeToExtension.put("video/x-ms-asf", "asf");
        mimeToExtension.put("video/mp2ts", "mp4");
        mimeToExtension.put("video/x-flv", "flv");
        mimeToExtension.put("video/x-msvideo", "avi");
        knownVideoMimes.add("video/avi");
        knownVideoMimes.add("video/x-flv");
        knownVideoMimes.add("video/mpeg");
        knownVideoMimes.add("video/x-msvideo");
        knownVideoMimes.add("video/x-ms-wmv");
    }

    public static HashMap<Pattern, MediaGroup> urlPatternHandlers = new HashMap<Pattern, MediaGroup>();

    static {
        // Matches youtube and youtu.be URLs, with or without a scheme or subdomain.
        urlPatternHandlers.put(Pattern.compile("^(https://)?(.*\\.)?youtu(\\.be|be)"), MediaGroup.EMPTY);
    }



    /**
     * Scales the weight of the label by size / labelSize and maps the rounded value back to a
     * label. Example: "720p" (6) with labelSize 2000 and size 1000 gives 6 / 2 = 3, which maps
     * to "360p". A labelSize of 0 gives infinity, which maps to "4K". A label that is
     * neither "None" nor a key in qualityLevels throws on unboxing.
     */
    public static String getQualityLabel(String label, long labelSize, long size) {
        if ("None".equals(label)) {
            return null;
        }
        int weight = qualityLevels.get(label);
        int round = Math.round(weight / (labelSize * 1.0F / size));
        if (round < 2) {
            return "240p";
        }
        if (round < 4) {
            return "360p";
        }
        if (round < 6) {
            return "480p";
        }
        if (round < 12) {
            return "720p";
        }
        if (round < 28) {
            return "1080p";
        }
        return "4K";
    }

    /**
     * To determine if a VideoLink is an mp4 from its metadata or url
     *
     * @param mime mime type
     * @param url  resource url
     * @return whether an mp4
     */
    public static boolean isGenericMp4(String mime, String url) {
        return "application/octet-stream".equals(mime) && url.endsWith(".mp4");
    }


    /**
     * Only when showYoutube is false. The first matching pattern's shared MediaGroup gets its url
     * set to url and is returned, so each call overwrites the previous url.
     */
    public static MediaGroup findHandler(String url) {
        if(!SettingsActivity.showYoutube) {
            for (Pattern pattern : urlPatternHandlers.keySet()) {
                if (pattern.matcher(url).find()) {
                    urlPatternHandlers.get(pattern).url = url;
                    return urlPatternHandlers.get(pattern);
                }
            }
        }
        return null;
    }
}
