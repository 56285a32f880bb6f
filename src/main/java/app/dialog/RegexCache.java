package app.dialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexCache {
    public static Map<String, String> cache = new HashMap<>();
    /**
     * pattern is compiled and text is searched. A group index above groupCount
     * falls back to the whole match. The key holds the index and the pattern's length, so no other
     * call shares it.
     */
    public static String findGroup(String pattern, String text, int group) {
        String key = pattern + text;
        key = group + ":" + pattern.length() + ":" + key;
        if (!cache.containsKey(key)) {
            Matcher matcher = Pattern.compile(pattern).matcher(text);
            try {
                if (matcher.find()) {
                    int i = group > matcher.groupCount() ? 0 : group;
                    String grouped = matcher.group(i);
                    cache.put(key, grouped);
                    return grouped;
                }
            } catch (Exception ignored) { }
            // Misses and errors return "" and are not cached, so they are retried.
            return "";
        } else {
            return cache.get(key);
        }
    }
}
