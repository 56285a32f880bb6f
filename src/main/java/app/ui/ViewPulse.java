/*
 * Pulses a view by scaling X and Y together from 1 to 1.2 and back to 1 over 800 ms after a 400 ms
 * delay; each call starts a new animator.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

public class ViewPulse {

    public static void pulseView(View view) {
        // Pulse animation
        ValueAnimator pulseAnimator = ValueAnimator.
                ofFloat(1.0f, 1.2f, 1f).setDuration(800L);
        pulseAnimator.addUpdateListener(valueAnimator -> {
            float scale = (Float) valueAnimator.getAnimatedValue();
            view.setScaleX(scale);
            view.setScaleY(scale);
        });
        pulseAnimator.setStartDelay(400L);
        pulseAnimator.start();
    }
}
