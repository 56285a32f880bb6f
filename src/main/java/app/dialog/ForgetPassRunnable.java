/*
 * Switches the pattern dialog into password entry, but only after a pattern has been confirmed
 * (state.dirty). The dialog becomes non-cancelable, the password field appears with the keyboard,
 * and the pattern view and action button are hidden.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;

import cut.video.downloader.R;

public final class ForgetPassRunnable implements Runnable {
    public final DialogHelper.PatternState state;
    public final Dialog dialog;
    public final EditText passwordField;
    public final TextView titleView;
    public final PatternLockView patternLockView;
    public final Button actionButton;

    public ForgetPassRunnable(DialogHelper.PatternState state, Dialog dialog, EditText passwordField, TextView titleView, PatternLockView patternLockView, Button actionButton) {
        this.state = state;
        this.dialog = dialog;
        this.passwordField = passwordField;
        this.titleView = titleView;
        this.patternLockView = patternLockView;
        this.actionButton = actionButton;
    }

    @Override
    public void run() {
        if (this.state.dirty) {
            // Setting locked changes what step 1 does next: PatternButtonClickListener and
            // PasswordEditorActionListener then save the pattern and password instead of running
            // the confirm callback.
            this.state.locked = true;
            this.dialog.setCancelable(false);
            this.passwordField.setVisibility(View.VISIBLE);
            AppUtils.showKeyboard(this.passwordField);
            this.titleView.setText(R.string.forget_pass_title);
            this.patternLockView.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
        }
    }
}
