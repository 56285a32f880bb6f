package app.ui;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.List;

/**
 * Empty onStarted(), onProgress() and onCleared() so subclasses need not implement them.
 */
public abstract class BaseCallback implements PatternLockViewListener {

    @Override
    public void onStarted() {

    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {
    }

    @Override
    public void onCleared() {
    }

}
