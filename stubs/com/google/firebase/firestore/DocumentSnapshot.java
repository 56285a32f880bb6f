package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local stand-in for Firestore's DocumentSnapshot (com.google.firebase.firestore.DocumentSnapshot),
 * part of the Firestore stand-in in this package: one document of the local data file, its id and
 * its fields. A dotted field path ("a.b") reads a nested field, as in Firestore.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** A copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : new LinkedHashMap<>(data);
    }

    public boolean contains(String field) {
        return data != null && hasField(data, field);
    }

    public Object get(String field) {
        return data == null ? null : fieldValue(data, field);
    }

    public String getString(String field) {
        return castField(field, String.class);
    }

    private <T> T castField(String field, Class<T> type) {
        Object value = get(field);
        if (value == null) {
            return null;
        }
        if (!type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }

    static Object fieldValue(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String segment : fieldPath.split("\\.", -1)) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(segment);
        }
        return value;
    }

    private static boolean hasField(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String segment : fieldPath.split("\\.", -1)) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(segment)) {
                return false;
            }
            value = ((Map<?, ?>) value).get(segment);
        }
        return true;
    }
}
