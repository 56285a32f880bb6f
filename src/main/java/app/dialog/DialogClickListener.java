package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Handles a click by passing the captured dialog, text and context to
 * DialogHelper.setupCopyLinkViews. The clicked view is ignored.
 */
public final class DialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final String text;
    private final Context context;

    @Override
    public final void onClick(View view) {
        DialogHelper.setupCopyLinkViews(this.dialog, this.text, this.context);
    }

    public DialogClickListener(Dialog dialog, String str, Context context) {
        this.dialog = dialog;
        this.text = str;
        this.context = context;
    }
}
