package com.google.firebase.firestore;

/**
 * Local stand-in for com.google.firebase.firestore.FirebaseFirestoreException, part of the Firestore
 * stand-in in this package: the error a failed get() carries.
 */
public class FirebaseFirestoreException extends Exception {

    public enum Code {
        NOT_FOUND,
        UNAVAILABLE,
        INTERNAL
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public FirebaseFirestoreException(String detailMessage, Code code, Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
