/*
 * Reacts to a finished drawing on the pattern lock view according to the shared PatternState step.
 * At step 0 it styles the primary button as active. At step 1 it compares the drawing with the
 * recorded state.dots and marks dirty on a match. At step 10 it checks the drawing against the
 * stored pattern in SelfApplication.instance.idList and offers remove and change actions on
 * success. The button listeners test the dirty flag it sets before they act.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.andrognito.patternlockview.PatternLockView;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import app.ui.AppPrefs;
import app.ui.BaseCallback;

import androidx.core.content.ContextCompat;

import java.util.List;

public final class PatternStateHandler extends BaseCallback {
    public final DialogHelper.PatternState state;
    public final Button secondaryButton;
    public final Button primaryButton;
    public final String primaryText;
    public final Context context;
    public final PatternLockView patternLockView;

    public PatternStateHandler(DialogHelper.PatternState state, Button secondaryButton, Button primaryButton, String primaryText, Context context, PatternLockView patternLockView) {
        this.state = state;
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
        this.primaryText = primaryText;
        this.context = context;
        this.patternLockView = patternLockView;
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> list) {
        int step = this.state.value;
        if (step != 10) {
            switch (step) {
                case 0:
                    // The drawing is not stored at step 0. PatternButtonClickListener reads it
                    // from the view when the button is pressed.
                    this.secondaryButton.setVisibility(View.GONE);
                    this.primaryButton.setText(this.primaryText);
                    this.primaryButton.setBackgroundResource(R.drawable.abc_btn_colored_material);
                    this.primaryButton.setTextColor(ContextCompat.getColor(this.context, R.color.my_black));
                    return;
                case 1:
                    boolean isPatternEqual = AppPrefs.isPatternEqual(list, this.state.dots);
                    // dirty follows the latest comparison and is true only on a match.
                    this.state.dirty = isPatternEqual;
                    // WRONG is shown on a mismatch and CORRECT on a match.
                    this.patternLockView.setViewMode(!isPatternEqual ? PatternLockView.PatternViewMode.WRONG : PatternLockView.PatternViewMode.CORRECT);
                    if (isPatternEqual) {
                        this.primaryButton.setEnabled(true);
                        this.secondaryButton.setText(this.context.getString(R.string.action_cancel));
                        // Input is disabled on a match so the confirmed drawing can't be replaced.
                        // ResetPatternClickListener turns input back on.
                        this.patternLockView.setInputEnabled(false);
                        this.patternLockView.setCorrectStateColor(ContextCompat.getColor(this.context, R.color.secondary_color));
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (AppPrefs.isPatternPassMatch(SelfApplication.instance.idList, list)) {
            this.state.dirty = true;
            this.patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
            this.patternLockView.setCorrectStateColor(ContextCompat.getColor(this.context, R.color.secondary_color));
            this.primaryButton.setVisibility(View.VISIBLE);
            this.primaryButton.setText(R.string.action_remove);
            this.secondaryButton.setVisibility(View.VISIBLE);
            this.secondaryButton.setText(R.string.action_change);
        } else {
            // On a mismatch the change button is hidden, so only a correct drawing offers it.
            this.patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            this.secondaryButton.setVisibility(View.GONE);
        }
    }
}
