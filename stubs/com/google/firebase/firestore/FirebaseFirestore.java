package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Local stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore), which no
 * registry serves here. There is no server: the "server" is a local JSON file whose path is the Java
 * system property {@code firestore.data}, holding collections of documents, e.g.
 * {@code {"movies": [{"id": "m1", "title": "Avatar", "keys": ["avatar", "ava"]}, ...]}}.
 * A document's "id" names it; its other fields are its data. When the property is unset or the file
 * is missing, the server is unavailable and server reads fail.
 *
 * Queries (see Query) run for real over those documents. Documents that server reads return are kept
 * in an in-memory cache, which Source.CACHE reads, as the real client's local cache. The cache is
 * emptied when the property names another file, as each file stands for another device.
 */
public class FirebaseFirestore {

    private static final String DATA_FILE_PROPERTY = "firestore.data";

    private static FirebaseFirestore instance;

    /** Runs the reads off the calling thread; the Task listeners run on the main thread. */
    final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firestore");
        t.setDaemon(true);
        return t;
    });

    /** collection path -> document id -> data, of the documents earlier server reads returned. */
    private final Map<String, Map<String, Map<String, Object>>> cache = new HashMap<>();
    /** The setting the cached documents were read under. */
    private String cachePath;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be null or empty.");
        }
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of a collection in the data file, by id in id order. */
    Map<String, Map<String, Object>> readServer(String collectionPath) throws FirebaseFirestoreException {
        String path = System.getProperty(DATA_FILE_PROPERTY);
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            throw new FirebaseFirestoreException("Failed to get documents from server: no data file ("
                    + DATA_FILE_PROPERTY + "=" + path + ")", FirebaseFirestoreException.Code.UNAVAILABLE);
        }
        Map<String, Map<String, Object>> documents = new TreeMap<>();
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            JSONArray docs = root.optJSONArray(collectionPath);
            if (docs != null) {
                for (int i = 0; i < docs.length(); i++) {
                    JSONObject doc = docs.getJSONObject(i);
                    String id = doc.has("id") ? String.valueOf(doc.get("id")) : String.valueOf(i);
                    Map<String, Object> data = toMap(doc);
                    data.remove("id");
                    documents.put(id, data);
                }
            }
        } catch (IOException e) {
            throw new FirebaseFirestoreException("Failed to get documents from server",
                    FirebaseFirestoreException.Code.UNAVAILABLE, e);
        } catch (JSONException e) {
            throw new FirebaseFirestoreException("Malformed data file " + path,
                    FirebaseFirestoreException.Code.INTERNAL, e);
        }
        return documents;
    }

    /** The cached documents of a collection, by id in id order. */
    synchronized Map<String, Map<String, Object>> readCache(String collectionPath) {
        dropCacheOfOtherFile();
        Map<String, Map<String, Object>> cached = cache.get(collectionPath);
        return cached == null ? new TreeMap<>() : new TreeMap<>(cached);
    }

    synchronized void storeInCache(String collectionPath, List<DocumentSnapshot> documents) {
        dropCacheOfOtherFile();
        Map<String, Map<String, Object>> cached = cache.get(collectionPath);
        if (cached == null) {
            cached = new HashMap<>();
            cache.put(collectionPath, cached);
        }
        for (DocumentSnapshot document : documents) {
            cached.put(document.getId(), document.getData());
        }
    }

    private void dropCacheOfOtherFile() {
        String path = System.getProperty(DATA_FILE_PROPERTY);
        if (path == null ? cachePath != null : !path.equals(cachePath)) {
            cache.clear();
            cachePath = path;
        }
    }

    /** JSON to the types Firestore hands out: Map, List, String, Boolean, Long, Double, null. */
    private static Object toValue(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return Collections.unmodifiableList(list);
        } else if (json instanceof Integer || json instanceof Long || json instanceof Short || json instanceof Byte) {
            return ((Number) json).longValue();
        } else if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }
}
