/*
 * Click listener for the trim helper's got-it button: it closes the dialog, records in AppPrefs
 * that the helper was shown, then notifies the caller.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.ui.AppPrefs;

public final class TrimHelperClickListener implements View.OnClickListener {

    private final Dialog dialog;

    private final DialogInterface.OnDismissListener dismissListener;

    public TrimHelperClickListener(Dialog dialog, DialogInterface.OnDismissListener dismissListener) {
        this.dialog = dialog;
        this.dismissListener = dismissListener;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        AppPrefs.markTrimLimitDialogShown();
        // Called directly with this dialog after the preference is marked, not registered on the
        // dialog.
        this.dismissListener.onDismiss(this.dialog);
    }
}
