/*
 * Drives the primary button of the pattern lock dialog through the step held in the shared
 * PatternState. Step 0 records a drawn pattern and moves to confirmation at step 1. Step 1 either
 * calls onConfirmed or, once locked, saves the pattern with the typed password. Step 10 removes
 * the lock after a matching pattern or password. PatternStateHandler and ResetPatternClickListener
 * change the same state, so their step and flags decide what a click does here.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import app.ui.AppPrefs;
import app.ui.SocialRepository;

import java.util.List;

public final class PatternButtonClickListener implements View.OnClickListener {
    public final DialogHelper.PatternState state;
    public final PatternLockView patternLockView;
    public final TextView hintTextView;
    public final Button backButton;
    public final Context context;
    public final Button nextButton;
    public final String nextText;
    public final Runnable onConfirmed;
    public final EditText passwordField;
    public final Dialog dialog;
    public final String errorText;

    public PatternButtonClickListener(DialogHelper.PatternState state, PatternLockView patternLockView, TextView hintTextView, Button backButton, Context context, Button nextButton, String nextText, Runnable onConfirmed, EditText passwordField, Dialog dialog, String errorText) {
        this.state = state;
        this.patternLockView = patternLockView;
        this.hintTextView = hintTextView;
        this.backButton = backButton;
        this.context = context;
        this.nextButton = nextButton;
        this.nextText = nextText;
        this.onConfirmed = onConfirmed;
        this.passwordField = passwordField;
        this.dialog = dialog;
        this.errorText = errorText;
    }

    @Override
    public void onClick(View view) {
        int step = this.state.value;
        if (step != 10) {
            switch (step) {
                case 0:
                    // A GONE pattern view marks the first press. Only that press logs the
                    // suggestion-accepted event, and every press makes the view visible.
                    if (this.patternLockView.getVisibility() == View.GONE) {
                        SocialRepository.instance.analytics.logEvent("password_suggestion_yes", null);
                    }
                    this.patternLockView.setVisibility(View.VISIBLE);
                    List<PatternLockView.Dot> pattern = this.patternLockView.getPattern();
                    // A drawn pattern is kept in state.dots and cleared from the view so the user
                    // can draw it again to confirm. Done stays disabled until PatternStateHandler
                    // sees a match.
                    if (!pattern.isEmpty()) {
                        this.hintTextView.setText(R.string.confirm_pattern_text);
                        this.state.value = 1;
                        this.state.dots = pattern;
                        this.patternLockView.clearPattern();
                        this.backButton.setVisibility(View.VISIBLE);
                        this.backButton.setText(this.context.getString(R.string.action_back));
                        this.nextButton.setText(this.context.getString(R.string.action_done));
                        this.nextButton.setEnabled(false);
                        return;
                    }
                    // If nothing has been drawn yet, the step stays 0 and the user is asked to
                    // draw.
                    this.nextButton.setText(this.nextText);
                    this.hintTextView.setText(R.string.draw_pattern);
                    Toast.makeText(this.context, R.string.draw_pattern, Toast.LENGTH_LONG).show();
                    return;
                case 1:
                    // PatternStateHandler sets dirty only when the second drawing equals
                    // state.dots, so an unconfirmed pattern makes this click do nothing.
                    if (this.state.dirty) {
                        // While the state is unlocked the click runs onConfirmed. Once it is
                        // locked, an empty password field makes the click do nothing.
                        if (!this.state.locked) {
                            this.onConfirmed.run();
                            return;
                        } else if (this.passwordField.getText().toString().length() > 0) {
                            // The pattern is saved before idList is read back from AppPrefs, so
                            // idList holds the new pattern.
                            AppPrefs.savePatternPass(this.state.dots);
                            SelfApplication.instance.idList = AppPrefs.getPatternPass();
                            AppPrefs.savePatternPassDigit(this.passwordField.getText().toString());
                            this.dialog.dismiss();
                            SocialRepository.instance.analytics.logEvent("password_setup", null);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        } else if (this.state.dirty) {
            SelfApplication.resetState();
            this.dialog.dismiss();
        } else {
            // Otherwise the click switches to password entry. The keyboard is shown from a post so
            // that it runs after the field becomes visible.
            String password = this.passwordField.getText().toString();
            this.patternLockView.setVisibility(View.GONE);
            this.passwordField.setVisibility(View.VISIBLE);
            this.passwordField.post(() -> AppUtils.showKeyboard(this.passwordField));
            // An empty field turns the button into Remove and waits for input, and a wrong
            // password sets the error. Only a matching password resets and closes.
            if (TextUtils.isEmpty(password) || !AppPrefs.isPatternDigit(password)) {
                if (TextUtils.isEmpty(password)) {
                    this.nextButton.setText(R.string.action_remove);
                } else {
                    this.passwordField.setError(this.errorText);
                }
                return;
            }
            SelfApplication.resetState();
            this.dialog.dismiss();
        }
    }
}
