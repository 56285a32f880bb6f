package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Local stand-in for Firestore's Query (com.google.firebase.firestore.Query), part of the Firestore
 * stand-in in this package (see FirebaseFirestore). The filters and the limit run for real over the
 * collection's documents, taken in document id order as Firestore does without an orderBy.
 */
public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.limit = limit;
    }

    /** Documents whose field is an array that holds the value. */
    public Query whereArrayContains(String field, Object value) {
        List<Filter> newFilters = new ArrayList<>(filters);
        // Each call adds one more array-contains filter, and a document must pass all of them, so
        // the calls can be chained; real Firestore rejects a second array-contains filter on the
        // same query with an IllegalArgumentException.
        newFilters.add(new Filter(field, value));
        return new Query(firestore, collectionPath, Collections.unmodifiableList(newFilters), limit);
    }

    /** At most the first limit documents. */
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit
                    + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, filters, limit);
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<QuerySnapshot> get(final Source source) {
        return Tasks.call(firestore.executor, new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() throws Exception {
                return run(source);
            }
        });
    }

    private QuerySnapshot run(Source source) throws FirebaseFirestoreException {
        if (source == Source.CACHE) {
            return new QuerySnapshot(select(firestore.readCache(collectionPath)));
        }
        Map<String, Map<String, Object>> documents;
        try {
            documents = firestore.readServer(collectionPath);
        } catch (FirebaseFirestoreException e) {
            if (source == Source.DEFAULT && e.getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                // offline: the default source answers from the cache
                return new QuerySnapshot(select(firestore.readCache(collectionPath)));
            }
            throw e;
        }
        List<DocumentSnapshot> result = select(documents);
        firestore.storeInCache(collectionPath, result);
        return new QuerySnapshot(result);
    }

    private List<DocumentSnapshot> select(Map<String, Map<String, Object>> documents) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            boolean matches = true;
            for (Filter filter : filters) {
                if (!filter.matches(document.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(new DocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return result;
    }

    /** An array-contains filter. */
    static final class Filter {
        final String field;
        final Object value;

        Filter(String field, Object value) {
            this.field = field;
            this.value = value;
        }

        boolean matches(Map<String, Object> data) {
            Object fieldValue = DocumentSnapshot.fieldValue(data, field);
            if (!(fieldValue instanceof List)) {
                return false;
            }
            for (Object element : (List<?>) fieldValue) {
                if (valuesEqual(element, value)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean valuesEqual(Object a, Object b) {
            if (a instanceof Number && b instanceof Number) {
                Number x = (Number) a;
                Number y = (Number) b;
                if ((x instanceof Double || x instanceof Float) || (y instanceof Double || y instanceof Float)) {
                    return x.doubleValue() == y.doubleValue();
                }
                return x.longValue() == y.longValue();
            }
            return Objects.equals(a, b);
        }
    }
}
