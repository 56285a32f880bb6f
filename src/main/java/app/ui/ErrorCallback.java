/*
 * Single-method callback through which a caller reports a failed operation as an Exception.
 */
package app.ui;

public interface ErrorCallback {
    void onError(Exception error);
}
