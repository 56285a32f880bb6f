package app.ui;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.List;

/**
 * Empty callbacks so subclasses need not implement them.
 */
public abstract class BaseCallback implements PatternLockViewListener {

    @Override
    public void onStarted() {

    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        onPatternComplete(pattern);
    }

    @Override
    public void onCleared() {
        onPatternReset();
    }

    // A finished pattern, and a cleared one.
    public void onPatternComplete(List<PatternLockView.Dot> pattern) {
    }

    public void onPatternReset() {
    }

}
