/*
 * Closes a dialog when a view is clicked and then runs an optional callback, so the callback runs
 * after the dismiss call.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DialogRunnableClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Runnable callback;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // A null callback is allowed, and the click then only dismisses the dialog.
        if (this.callback != null) {
            this.callback.run();
        }
    }

    public DialogRunnableClickListener(Dialog dialog, Runnable runnable) {
        this.dialog = dialog;
        this.callback = runnable;
    }
}
