package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Local stand-in for PatternLockView's listener
 * (com.andrognito.patternlockview.listener.PatternLockViewListener), part of the PatternLockView
 * stand-in (see PatternLockView).
 */
public interface PatternLockViewListener {

    /** A pattern was started: the first dot was touched. */
    void onStarted();

    /** A dot was added to the pattern being drawn. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted with at least one dot drawn. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared: a touch began off the dots, or the touch was cancelled. */
    void onCleared();
}
