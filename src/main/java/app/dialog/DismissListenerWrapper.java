/*
 * On dismiss, this first empties the shared AppConfig.dismissListeners and then forwards the event
 * to the wrapped listener. A null wrapped listener only clears the list.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissListenerWrapper implements DialogInterface.OnDismissListener {

    public final DialogInterface.OnDismissListener listener;

    public DismissListenerWrapper(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        AppConfig.dismissListeners.clear();

        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
