package app.dialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexCache {
    public static Map<String, String> cache = new HashMap<>();
    /**
     * s is compiled as the pattern and regex is the text searched. A group index above groupCount
     * falls back to the whole match. The key holds the index and the pattern's length, so no other
     * call shares it.
     */
    public static String findGroup(String s, String regex, int str) {
        String key = s + regex;
        key = str + ":" + s.length() + ":" + key;
        if (!cache.containsKey(key)) {
            Matcher matcher = Pattern.compile(s).matcher(regex);
            try {
                if (matcher.find()) {
                    int i = str > matcher.groupCount() ? 0 : str;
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
