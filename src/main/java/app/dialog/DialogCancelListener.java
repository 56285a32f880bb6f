/*
 * A click on the attached view cancels the held dialog, which runs the dialog's cancel listener
 * before dismissing it.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
