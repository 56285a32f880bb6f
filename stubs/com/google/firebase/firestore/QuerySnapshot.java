package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Local stand-in for Firestore's QuerySnapshot (com.google.firebase.firestore.QuerySnapshot), part of
 * the Firestore stand-in in this package: the documents a Query's get() found.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(Query query, List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(new ArrayList<>(documents));
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        final Iterator<DocumentSnapshot> it = documents.iterator();
        return new Iterator<QueryDocumentSnapshot>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public QueryDocumentSnapshot next() {
                return (QueryDocumentSnapshot) it.next();
            }
        };
    }
}
