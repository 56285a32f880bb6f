/*
 * Each animated value from the ValueAnimator is copied into the indicator's right edge, and the
 * view is redrawn, so the edge follows the animation frame by frame.
 */
package app.dialog;

import android.animation.ValueAnimator;

import com.video.common.IndicatorView;

/*
 * Receive callbacks from a ValueAnimator
 */

public class IndicatorAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final IndicatorView indicator;

    public IndicatorAnimatorUpdater(IndicatorView indicator){
        this.indicator = indicator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        indicator.right = (float) animation.getAnimatedValue();
        indicator.invalidate();
    }
}
