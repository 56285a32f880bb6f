/*
 * Adapts a View.OnClickListener for use as a dialog button listener. The wrapped listener runs
 * with a null view, and then the dialog closes.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

public final class ClickDelegateListener implements DialogInterface.OnClickListener {
    public final View.OnClickListener listener;

    public ClickDelegateListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.listener.onClick(null);
        dialogInterface.dismiss();
    }
}
