package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.video.downloader.SData;
import com.video.downloader.SelfApplication;

import app.dialog.AppServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Process singleton: logs analytics events through FirebaseAnalytics, holds the social feed
 * (socials, fetched by SocialFragment with client) and the trending movie suggestions read from
 * the Firestore "movies" collection.
 */
public class SocialRepository {

    /** How long a rate flow waits before checking whether the user left for the store. */
    public static final long RATE_DELAY_MILLIS = 3000L;

    public static SocialRepository instance = new SocialRepository();

    public FirebaseAnalytics analytics;
    public OkHttpClient client;
    /** Trending movies; null until load has succeeded once. */
    public List<SuggestionItem> suggestions;
    /** The social feed; null until a fetch has succeeded. */
    public List<SData> socials;
    /** The trending load while it runs (see load); null when idle. */
    public Task<List<SuggestionItem>> activeRequest;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SuccessListener {
        void onSuccess();
    }

    public interface FailureListener {
        void onFailure(Exception e);
    }

    /**
     * Sets up the event logger and the feed client once; later calls do nothing.
     */
    public static synchronized void init() {
        if (instance.analytics == null) {
            instance.analytics = FirebaseAnalytics.getInstance(SelfApplication.instance);
            instance.client = new OkHttpClient();
        }
    }

    /**
     * Logs event with its value (a text or a number) as the single parameter "value".
     */
    public static void logEvent(String event, Object value) {
        Bundle params = new Bundle();
        params.putString("value", String.valueOf(value));
        instance.analytics.logEvent(event, params);
    }

    public static void setProperty(String name, String value) {
        instance.analytics.setUserProperty(name, value);
    }

    public static long getDelayMillis() {
        return RATE_DELAY_MILLIS;
    }

    /**
     * Delivers the trending movies: the copy cached today if there is one, otherwise up to
     * DailyPicCache.cacheSlots documents of "movies" read from source (the default when null).
     * An empty result counts as a failure.
     */
    public static void load(Source source, final OnSuccessListener<List<SuggestionItem>> onSuccess,
                            final OnFailureListener onFailure) {
        List<SuggestionItem> cached = DailyPicCache.loadCachedPics();
        if (cached != null && !cached.isEmpty()) {
            instance.suggestions = cached;
            onSuccess.onSuccess(cached);
            return;
        }
        Query query = FirebaseFirestore.getInstance().collection("movies").limit(DailyPicCache.cacheSlots);
        Task<List<SuggestionItem>> request = (source == null ? query.get() : query.get(source)).continueWith(task -> {
            if (!task.isSuccessful()) {
                throw task.getException();
            }
            List<SuggestionItem> items = toSuggestionItems(task.getResult());
            if (items.isEmpty()) {
                throw new IOException("no movies");
            }
            return items;
        });
        instance.activeRequest = request;
        request.addOnCompleteListener(task -> instance.activeRequest = null).addOnSuccessListener(items -> {
            instance.suggestions = items;
            saveCachedPics(items);
            onSuccess.onSuccess(items);
        }).addOnFailureListener(onFailure);
    }

    /**
     * One suggestion per document, from the document's fields of the same names; source is
     * "movie" unless the document names one.
     */
    public static List<SuggestionItem> toSuggestionItems(QuerySnapshot snapshot) {
        List<SuggestionItem> items = new ArrayList<>();
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            SuggestionItem item = new SuggestionItem();
            item.text = document.getString("text");
            item.url = document.getString("url");
            item.extra = document.getString("extra");
            item.category = document.getString("category");
            item.imageUrl = document.getString("imageUrl");
            item.source = document.contains("source") ? document.getString("source") : "movie";
            items.add(item);
        }
        return items;
    }

    /** Writes the list where DailyPicCache.loadCachedPics reads it. */
    public static void saveCachedPics(List<SuggestionItem> items) {
        if (SelfApplication.instance.getCacheDir() == null) {
            return;
        }
        Type listType = Types.newParameterizedType(List.class, SuggestionItem.class);
        JsonAdapter<List<SuggestionItem>> adapter = AppServices.moshi.adapter(listType);
        File file = new File(SelfApplication.instance.getCacheDir() + "/dailyPics.txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(adapter.toJson(items).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * Reads the response body as a JSON list of type; null when it can't be read.
     */
    public static <T> List<T> parse(SocialRepository repository, Response response, Class<T> type) {
        Type listType = Types.newParameterizedType(List.class, type);
        JsonAdapter<List<T>> adapter = AppServices.moshi.adapter(listType);
        try {
            return adapter.fromJson(response.body().source());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static void setData(SocialRepository repository, List<SData> data) {
        repository.socials = data;
    }

    public static List<SData> getData(SocialRepository repository) {
        return repository.socials;
    }

    /** Tells the listener on the main thread; feed responses arrive on OkHttp's thread. */
    public static void postSuccess(SocialRepository repository, final SuccessListener listener) {
        repository.mainHandler.post(listener::onSuccess);
    }

    public static void postFailure(SocialRepository repository, final FailureListener listener) {
        repository.mainHandler.post(() -> listener.onFailure(new IOException("social feed not loaded")));
    }
}
