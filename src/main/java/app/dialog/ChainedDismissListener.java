package app.dialog;

import android.app.Dialog;
import android.view.View;

import app.ui.AppPrefs;

public final class ChainedDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    private final String siteKey;
    private final View.OnClickListener nextListener;

    public ChainedDismissListener(Dialog dialog, String siteKey, View.OnClickListener nextListener) {
        this.dialog = dialog;
        this.siteKey = siteKey;
        this.nextListener = nextListener;
    }

    @Override
    public final void onClick(View v) {
        // Dismisses first, records the site key as shown, then passes a null view to the next
        // listener, so that listener must not use its argument.
        dialog.dismiss();
        AppPrefs.markCopyLinkDialogShown(siteKey);
        nextListener.onClick(null);
    }
}
