/*
 * Sets the target view's background colour from each frame of the animation, so the animator's
 * values must be Integer colours.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.view.View;

public final class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View target;

    public ColorAnimatorListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        target.setBackgroundColor((Integer) animator.getAnimatedValue());
    }
}
