/*
 * Checks a typed digit passcode when the keyboard's Done action fires. On a match, it resets app
 * state, hides the host fragment's welcome view, closes the keyboard and detaches itself, so later
 * Done presses do nothing. A mismatch marks the field with an error and shows a toast.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import app.dialog.AppUtils;

public class PasswordEditorListener implements TextView.OnEditorActionListener {
    public final DigitPassClickListener host;
    public final EditText input;

    public PasswordEditorListener(DigitPassClickListener digitPassClickListener, EditText input) {
        this.host = digitPassClickListener;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView textView, int imeActionId, KeyEvent keyEvent) {
        if (imeActionId == EditorInfo.IME_ACTION_DONE) {
            if (AppPrefs.isPatternDigit(textView.getText().toString())) {
                SelfApplication.resetState();
                DownloadListFragment.hideWelcomeView(host.owner);
                AppUtils.hideKeyboard(input);
                input.setOnEditorActionListener(null);
            } else {
                input.setError(host.owner.getResources().getString(R.string.error));
                Toast.makeText(host.owner.getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
        // Consumes only the Done action; any other IME action returns false and keeps its default
        // handling.
        return imeActionId == EditorInfo.IME_ACTION_DONE;
    }
}
