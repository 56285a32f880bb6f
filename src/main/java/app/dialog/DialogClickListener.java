package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Handles a click by passing the captured dialog, site key and context to
 * DialogHelper.setupCopyLinkViews. The clicked view is ignored.
 */
public final class DialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final String siteKey;
    private final Context context;

    @Override
    public final void onClick(View view) {
        DialogHelper.setupCopyLinkViews(this.dialog, this.siteKey, this.context);
    }

    public DialogClickListener(Dialog dialog, String siteKey, Context context) {
        this.dialog = dialog;
        this.siteKey = siteKey;
        this.context = context;
    }
}
