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

    public PasswordEditorActionListener(EditText editText, String str, DialogHelper.PatternState state, Dialog dialog) {
        this.field = editText;
        this.error = str;
        this.state = state;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            String charSequence = textView.getText().toString();
            if (TextUtils.isEmpty(charSequence)) {
                // Empty text always shows the error, whatever the state.
                this.field.setError(this.error);
            } else {
                DialogHelper.PatternState state = this.state;
                int i2 = state.value;
                // In step 10 a matching password resets the state and closes the dialog, and any
                // other text shows the error.
                if (i2 == 10) {
                    if (AppPrefs.isPatternDigit(charSequence)) {
                        SelfApplication.resetState();
                        this.dialog.dismiss();
                    } else {
                        this.field.setError(this.error);
                    }
                } else if (i2 == 1 && state.locked) {
                    AppPrefs.savePatternPass(state.dots);
                    AppPrefs.savePatternPassDigit(charSequence);
                    this.dialog.dismiss();
                    SelfApplication.instance.idList = AppPrefs.getPatternPass();
                }
            }
        }
        // Only the Done action is consumed, so other actions keep their default handling.
        return i == EditorInfo.IME_ACTION_DONE;
    }
}
