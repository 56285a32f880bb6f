/*
 * Checks or stores the password typed in the pattern dialog when the keyboard's Done action fires,
 * and chooses what to do from state.value. At step 10, a password that matches the stored digit
 * resets state and closes the dialog. At step 1, once the state is locked, the entry saves the
 * confirmed pattern and the password, closes the dialog and reloads idList. An empty entry, or a
 * wrong one at step 10, puts the error text on the field.
 */
package app.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.video.downloader.SelfApplication;

import app.ui.AppPrefs;

/**
 * Handles the keyboard's Done action in the password field.
 */
public final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    public final EditText field;
    public final String error;
    public final DialogHelper.PatternState state;
    public final Dialog dialog;

    public PasswordEditorActionListener(EditText field, String error, DialogHelper.PatternState state, Dialog dialog) {
        this.field = field;
        this.error = error;
        this.state = state;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The text is read from the view that fired the action, while errors are always set on
            // field.
            String password = textView.getText().toString();
            if (TextUtils.isEmpty(password)) {
                this.field.setError(this.error);
            } else {
                int step = this.state.value;
                if (step == 10) {
                    if (AppPrefs.isPatternDigit(password)) {
                        SelfApplication.resetState();
                        this.dialog.dismiss();
                    } else {
                        this.field.setError(this.error);
                    }
                } else if (step == 1 && this.state.locked) {
                    AppPrefs.savePatternPass(this.state.dots);
                    AppPrefs.savePatternPassDigit(password);
                    this.dialog.dismiss();
                    // idList is reloaded after saving, so the step 10 check in PatternStateHandler
                    // compares against the new pattern.
                    SelfApplication.instance.idList = AppPrefs.getPatternPass();
                }
            }
        }
        // Only the Done action is consumed, so other actions keep their default handling.
        return actionId == EditorInfo.IME_ACTION_DONE;
    }
}
