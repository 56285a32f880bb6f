/*
 * Handles the secondary button of the pattern lock dialog by undoing progress in the shared
 * PatternState. At step 0 it cancels the dialog. At step 1 it drops the recorded pattern and
 * returns to step 0. At step 10 it also returns to step 0 and clears dirty, so the next drawing
 * goes through the step 0 recording path.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;

import cut.video.downloader.R;

import java.util.ArrayList;

public final class ResetPatternClickListener implements View.OnClickListener {
    public final DialogHelper.PatternState state;
    public final Dialog dialog;
    public final TextView hintTextView;
    public final Button primaryButton;
    public final String primaryText;
    public final PatternLockView patternLockView;
    public final int correctStateColor;
    public final Button secondaryButton;

    public ResetPatternClickListener(DialogHelper.PatternState state, Dialog dialog, TextView hintTextView, Button primaryButton, String primaryText, PatternLockView patternLockView, int correctStateColor, Button secondaryButton) {
        this.state = state;
        this.dialog = dialog;
        this.hintTextView = hintTextView;
        this.primaryButton = primaryButton;
        this.primaryText = primaryText;
        this.patternLockView = patternLockView;
        this.correctStateColor = correctStateColor;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public void onClick(View view) {
        int step = this.state.value;
        if (step != 10) {
            switch (step) {
                case 0:
                    // cancel is used rather than dismiss, so a cancel listener set on the dialog
                    // also runs.
                    this.dialog.cancel();
                    return;
                case 1:
                    this.hintTextView.setText(R.string.draw_pattern);
                    this.primaryButton.setText(this.primaryText);
                    this.primaryButton.setEnabled(true);
                    // Restoring correctStateColor undoes the secondary color PatternStateHandler
                    // applied on a match. Input is turned back on because a match had disabled it.
                    this.patternLockView.setCorrectStateColor(this.correctStateColor);
                    this.patternLockView.setInputEnabled(true);
                    this.patternLockView.clearPattern();
                    this.secondaryButton.setVisibility(View.GONE);
                    this.state.value = 0;
                    // An empty list replaces state.dots so no earlier pattern survives into the
                    // next comparison.
                    this.state.dots = new ArrayList<>();
                    return;
                default:
                    return;
            }
        } else {
            this.state.value = 0;
            // Clearing dirty stops the earlier step 10 match from counting as a confirmed pattern
            // once step 1 is reached.
            this.state.dirty = false;
            this.primaryButton.setText(this.primaryText);
            this.secondaryButton.setText(R.string.action_back);
            this.secondaryButton.setVisibility(View.GONE);
            this.patternLockView.clearPattern();
            this.patternLockView.setCorrectStateColor(this.correctStateColor);
            this.hintTextView.setText(R.string.draw_pattern);
        }
    }
}
