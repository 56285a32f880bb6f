package com.google.firebase.firestore;

import java.util.Collections;

/**
 * Local stand-in for Firestore's CollectionReference (com.google.firebase.firestore.CollectionReference),
 * part of the Firestore stand-in in this package (see FirebaseFirestore): the query over all the
 * documents of one collection of the local data file.
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, Collections.<Filter>emptyList(), -1);
    }
}
