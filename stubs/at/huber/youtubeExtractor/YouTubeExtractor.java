package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Local stand-in for android-youtubeExtractor's YouTubeExtractor
 * (at.huber.youtubeExtractor.YouTubeExtractor), which no registry serves here. An AsyncTask: given a
 * video page URL passed to execute() (or an 11-character video id, read as https://www.youtube.com/watch?v=ID), it
 * fetches the page with OkHttp, finds the player response JSON in it (ytInitialPlayerResponse, or an
 * older page's "player_response" string, or a page that is the JSON itself), and returns the streams
 * listed in "streamingData" -> "formats" and "adaptiveFormats" that carry a plain "url", keyed by
 * itag. Streams with only a "signatureCipher" are left out (the real library deciphers them with the
 * player's JavaScript). The result is null when the page cannot be fetched or has no player response.
 * onExtractionComplete is called on the main thread with the result.
 */
public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private static final String TAG = "YouTubeExtractor";
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36";
    private static final Pattern VIDEO_ID = Pattern.compile("^[\\w-]{11}$");
    private static final Pattern INITIAL_PLAYER_RESPONSE = Pattern.compile("ytInitialPlayerResponse\\s*=\\s*\\{");
    private static final Pattern PLAYER_RESPONSE_STRING = Pattern.compile("\"player_response\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static OkHttpClient client;

    private volatile VideoMeta videoMeta;

    /** The context is not needed here: nothing is cached on disk. */
    public YouTubeExtractor(Context context) {
    }

    /** Called on the main thread with the streams by itag (null on failure) and the video's details. */
    protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, videoMeta);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        String link = params[0].trim();
        String url;
        if (link.startsWith("http://") || link.startsWith("https://")) {
            url = link;
        } else if (VIDEO_ID.matcher(link).matches()) {
            url = "https://www.youtube.com/watch?v=" + link;
        } else {
            Log.w(TAG, "not a video page URL or id: " + link);
            return null;
        }
        try {
            String page = fetch(url);
            if (page == null) {
                return null;
            }
            JSONObject playerResponse = findPlayerResponse(page);
            if (playerResponse == null) {
                Log.w(TAG, "no player response in " + url);
                return null;
            }
            videoMeta = readVideoMeta(playerResponse.optJSONObject("videoDetails"));
            return readStreams(playerResponse.optJSONObject("streamingData"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "extraction failed for " + url, e);
            return null;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static String fetch(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .header("Accept-Language", "en-US,en;q=0.9")
                .build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.w(TAG, "HTTP " + response.code() + " for " + url);
                return null;
            }
            return body.string();
        }
    }

    private static JSONObject findPlayerResponse(String page) throws JSONException {
        Matcher m = INITIAL_PLAYER_RESPONSE.matcher(page);
        if (m.find()) {
            String json = balancedObject(page, m.end() - 1);
            if (json != null) {
                return new JSONObject(json);
            }
        }
        m = PLAYER_RESPONSE_STRING.matcher(page);
        if (m.find()) {
            // the JSON is a string literal in the page: unescape it through the JSON parser
            String json = new JSONObject("{\"s\":\"" + m.group(1) + "\"}").getString("s");
            return new JSONObject(json);
        }
        String trimmed = page.trim();
        if (trimmed.startsWith("{")) {
            JSONObject json = new JSONObject(trimmed);
            if (json.has("streamingData") || json.has("videoDetails")) {
                return json;
            }
        }
        return null;
    }

    /** The JSON object that starts at the '{' at start, up to its matching '}'. */
    private static String balancedObject(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return text.substring(start, i + 1);
                }
            }
        }
        return null;
    }

    private static VideoMeta readVideoMeta(JSONObject details) {
        if (details == null) {
            return null;
        }
        return new VideoMeta(details.optString("videoId", null), details.optString("title", null));
    }

    private static SparseArray<YtFile> readStreams(JSONObject streamingData) throws JSONException {
        SparseArray<YtFile> files = new SparseArray<>();
        if (streamingData == null) {
            return files;
        }
        for (String key : new String[]{"formats", "adaptiveFormats"}) {
            JSONArray formats = streamingData.optJSONArray(key);
            if (formats == null) {
                continue;
            }
            for (int i = 0; i < formats.length(); i++) {
                JSONObject entry = formats.getJSONObject(i);
                if (!entry.has("itag") || !entry.has("url")) {
                    continue;
                }
                int itag = entry.getInt("itag");
                files.put(itag, new YtFile(new Format(itag), entry.getString("url")));
            }
        }
        return files;
    }
}
