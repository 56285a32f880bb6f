/*
 * Produces search suggestions for typed text from three sources and delivers each batch to a
 * SuggestionCallback on the main thread. suggest() debounces input by clearing the worker queue
 * and posting message 1 after 100 ms. The worker fetches Google suggestions over HTTP. Then, for
 * input that is still current and entirely basic Latin, it queries Firestore's movies collection
 * cache first, with SuggestionResultListener and SuggestionFallbackListener handling the outcome.
 * Message 2 runs the Firestore lookup alone and message 3 runs the odno search. currentQuery is
 * written on the caller's thread and read on the worker to skip the Firestore step for superseded
 * input.
 */
package app.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.moshi.JsonReader;

import app.dialog.AppUtils;
import app.dialog.TaskManager;
import app.dialog.Utils;
import app.dialog.VideoExtractor;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;

import util.Strings;

/**
 * Fetches search suggestions on the "suggestion-getter" worker thread and posts every result to
 * the callback on the main thread.
 */
public class SuggestionLoader implements Handler.Callback {
    /**
     * fetchGoogleSuggestions appends &q= to this URL and takes the first nested JSON array in the
     * response as the suggestions.
     */
    private static final String GOOGLE_SUGGEST_URL = "https://suggestqueries.google.com/complete/search?output=toolbar&oe=latin1&client=firefox";
    public final SuggestionCallback callback;
    /**
     * The latest accepted input; suggest() writes it on the calling thread and the worker thread
     * compares against it.
     */
    public String currentQuery;
    public Handler mainHandler;
    public Handler workerHandler;
    public final HandlerThread workerThread;

    public SuggestionLoader(SuggestionCallback callback) {
        this.callback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The thread is started in the constructor and its looper backs workerHandler, so
        // handleMessage runs on it.
        this.workerThread = new HandlerThread("suggestion-getter");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper(), this);
    }

    public static Handler getMainHandler(SuggestionLoader loader) {
        return loader.mainHandler;
    }

    public static SuggestionCallback getCallback(SuggestionLoader loader) {
        return loader.callback;
    }

    public void suggest(String str) {
        // Empty text and anything that already looks like an http or https URL produce no
        // suggestions.
        if (!TextUtils.isEmpty(str) && !URLUtil.isNetworkUrl(str)) {
            // This one input sets DailyPicCache.unlocked the first time it is seen and is then
            // handled like any other query.
            if (!DailyPicCache.unlocked && str.equals("velmarq"))
                DailyPicCache.unlocked = true;
            this.currentQuery = str;
            // Clearing pending messages first turns the 100 ms delay into a debounce: typing "c",
            // "ca" and "cat" within 100 ms leaves only "cat" to be fetched.
            this.workerHandler.removeCallbacksAndMessages(null);
            Handler handler = this.workerHandler;
            handler.sendMessageDelayed(handler.obtainMessage(1, str), 100L);
        }
    }

    public final void fetchOdnoSuggestions(final String query) {
        // The result count comes from the remote config key odno_sug_count, and the continuation
        // runs on TaskManager.immediateExecutor.
        VideoExtractor.searchOk(query, (int) FirebaseRemoteConfig.getInstance().getLong("odno_sug_count"), TaskManager.immediateExecutor)
                .continueWith(new bolts.Continuation<List<String>, Object>() {
                    @Override
                    public Object then(bolts.Task<List<String>> task) {
                        List<String> response = task.getResult();
                        // Each URL becomes an item with source "odno" and empty text, delivered
                        // with "odno" in place of a query. An empty result with an error set goes
                        // to Crashlytics, and otherwise it is dropped.
                        if (Utils.isNotEmpty(response)) {
                            List<SuggestionItem> items = new ArrayList(response.size());
                            for (String url : response) {
                                SuggestionItem item = new SuggestionItem();
                                item.source = "odno";
                                item.text = "";
                                item.url = url;
                                items.add(item);
                            }
                            // Delivered through mainHandler so that the callback runs on the main
                            // thread.
                            SuggestionLoader.this.mainHandler.post(
                                    () -> SuggestionLoader.this.callback.onSuggestions(items, "odno"));
                        } else if (task.getError() != null) {
                            Crashlytics.logException(task.getError());
                        }
                        return null;
                    }
                });
    }

    public final List<SuggestionItem> fetchGoogleSuggestions(String query) throws IOException {
        // The query is URL-encoded as UTF-8 before it is appended as the q parameter.
        Connection.Response response = Jsoup.connect(
                String.format(Locale.US, "%s&q=%s", GOOGLE_SUGGEST_URL, URLEncoder.encode(query, "utf-8"))).execute();
        HttpConnection.Response httpResponse = (HttpConnection.Response) response;
        List<String> suggestions = null;
        // A status outside 200..299 leaves suggestions null, so the method returns null rather
        // than an empty list.
        if (httpResponse.statusCode() >= 200 && httpResponse.statusCode() < 300) {
            // Read the response body once and parse it as a JSON value
            // (decoded in the charset the response declares, UTF-8 when it declares none)
            BufferedSource body = Okio.buffer(Okio.source(httpResponse.bodyStream()));
            String charset = httpResponse.charset() != null ? httpResponse.charset() : "UTF-8";
            String text = body.readString(Charset.forName(charset));
            Object json = JsonReader.of(new Buffer().writeUtf8(text)).readJsonValue();
            Object firstList = null;
            // The response is expected to look like ["query", ["s1", "s2", ...]], and the first
            // element that is itself a list is taken.
            if (json instanceof List) {
                for (Object element : (List<?>) json) {
                    if (element instanceof List) {
                        firstList = element;
                        break;
                    }
                }
            }
            suggestions = (List) firstList;
        }
        if (suggestions != null) {
            // At most four Google suggestions are kept; for example, ten returned strings yield
            // items for the first four only.
            if (suggestions.size() > 4)
                suggestions = suggestions.subList(0, 4);
            List<SuggestionItem> items = new ArrayList(suggestions.size());
            for (String suggestion : suggestions) {
                SuggestionItem item = new SuggestionItem();
                item.text = suggestion;
                item.source = "google";
                // Each item's url is a Google search for the suggestion text.
                item.url = Strings.concat("https://www.google.com/search?" +
                        "client=lightning&ie=UTF-8&oe=UTF-8&q=", suggestion);
                items.add(item);
            }
            return items;
        }
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                final String query = (String) msg.obj;
                // Kept even when the fetch fails or comes back empty, in which case the fallback
                // receives an empty list and does nothing.
                List<SuggestionItem> googleSuggestions = new ArrayList();
                try {
                    List<SuggestionItem> suggestions = fetchGoogleSuggestions(query);
                    if (Utils.isNotEmpty(suggestions)) {
                        googleSuggestions.addAll(suggestions);
                        this.mainHandler.post(() -> SuggestionLoader.this.callback.onSuggestions(googleSuggestions, query));
                    }
                } catch (IOException e) {
                    // Network errors are only logged, and the Firestore step below still runs for
                    // the query.
                    Crashlytics.logException(e);
                }
                // If a newer query was typed during the network call, the Firestore lookup for
                // this one is skipped.
                if (query.equals(this.currentQuery)) {
                    boolean isEnglish = true;
                    // A single character that fails AppUtils.isBasicLatin skips the Firestore
                    // lookup for the whole query.
                    for (char ch : query.toCharArray()) {
                        if (!AppUtils.isBasicLatin(ch)) {
                            isEnglish = false;
                            break;
                        }
                    }
                    if (isEnglish) {
                        Task<List<SuggestionItem>> task = requestSuggestions(query);
                        task.addOnSuccessListener(new SuggestionResultListener(this, query));
                        task.addOnFailureListener(new SuggestionFallbackListener(this, query, googleSuggestions));
                        break;
                    }
                }
                break;
            case 2:
                requestSuggestions((String) msg.obj);
                break;
            case 3:
                fetchOdnoSuggestions((String) msg.obj);
                break;
        }
        // Returning false makes the Handler also call its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }

    public static Task requestSuggestionsFor(SuggestionLoader loader, String query) {
        return loader.requestSuggestions(query);
    }

    public final Task<List<SuggestionItem>> requestSuggestions(String query) {
        // Matches movies whose keys array contains the lowercased, trimmed query, up to three of
        // them; for example, " Cat " looks up "cat".
        Query request = FirebaseFirestore.getInstance().collection("movies").whereArrayContains("keys", query.toLowerCase().trim()).limit(3L);
        // The read starts from the CACHE source, and CacheFallbackFunction switches to SERVER when
        // the cache yields nothing.
        return request.get(Source.CACHE).continueWithTask(new CacheFallbackFunction(this, request))
                .continueWith((Continuation<Object, List<SuggestionItem>>) task -> {
                            if (task.isSuccessful() && task.getResult() != null &&
                                    ((QuerySnapshot) task.getResult()).size() > 0) {
                                // The documents can still map to an empty list, which is treated
                                // the same as no result.
                                List<SuggestionItem> items = SocialRepository.toSuggestionItems((QuerySnapshot) task.getResult());
                                if (!items.isEmpty())
                                    return items;
                            }
                            // Any empty outcome fails the task, rethrowing its exception when it is
                            // set. This makes failure listeners such as SuggestionFallbackListener
                            // run instead of success ones.
                            if (task.getException() == null) {
                                // IllegalAccessException serves only as a marker for an empty
                                // result and carries no message.
                                throw new IllegalAccessException();
                            }
                            throw task.getException();
                        }
                );
    }

    /**
     * Throws if query is null. A null currentQuery just returns false.
     */
    public static boolean isCurrentQuery(SuggestionLoader loader, String query) {
        return query.equals(loader.currentQuery);
    }

    /**
     * Receives each batch with a source label, which is the original query for Google and
     * Firestore results and "odno" for odno results.
     */
    public interface SuggestionCallback {
        void onSuggestions(List<SuggestionItem> items, String source);
    }
}
