/*
 * Logs a "password_suggestion_no" analytics event, with no parameters, each time the dialog it is
 * attached to is cancelled.
 */
package app.dialog;

import android.content.DialogInterface;

import app.ui.SocialRepository;

public final class PasswordSuggestionCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        SocialRepository.instance.analytics.logEvent("password_suggestion_no", null);
    }
}
