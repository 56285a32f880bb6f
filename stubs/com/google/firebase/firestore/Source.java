package com.google.firebase.firestore;

/**
 * Local stand-in for Firestore's Source (com.google.firebase.firestore.Source), part of the Firestore
 * stand-in in this package: where a get() reads from. DEFAULT reads the local data file and falls
 * back to the cache when it cannot; SERVER reads only the data file; CACHE reads only the documents
 * that earlier reads returned.
 */
public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
