/*
 * Dismisses the held dialog on any click, and ignores the clicked view, so a null argument also
 * works.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    
    private final Dialog dialog;
    
    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
