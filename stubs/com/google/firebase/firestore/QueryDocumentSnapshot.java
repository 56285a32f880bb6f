package com.google.firebase.firestore;

import java.util.Map;

/**
 * Local stand-in for Firestore's QueryDocumentSnapshot (com.google.firebase.firestore.QueryDocumentSnapshot),
 * part of the Firestore stand-in in this package: a document a query returned, which always exists.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
