/*
 * Finishes an animation of an IndicatorView's right edge: at the end it sets right to the stored
 * target, asks for a redraw and unregisters itself from the animator it was built with.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.video.common.IndicatorView;

public class IndicatorAnimatorEndListener extends AnimatorListenerAdapter {

    public final IndicatorView indicator;
    public final float targetProgress;
    public final ValueAnimator animator;

    public IndicatorAnimatorEndListener(IndicatorView indicator, float targetProgress, ValueAnimator animator) {
        this.indicator = indicator;
        this.targetProgress = targetProgress;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs after cancel(), so right always ends at the target.
        indicator.right = targetProgress;
        indicator.invalidate();
        // Removing itself stops a reused animator from running this step again and writing an old
        // target over a later one.
        animator.removeListener(this);
    }
}
