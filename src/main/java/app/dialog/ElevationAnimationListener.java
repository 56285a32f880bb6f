package app.dialog;

import android.view.View;
import android.view.animation.Animation;

/**
 * Lifts the fragment's view above its siblings while the animation runs and drops it back 500 ms
 * after it ends.
 */
public class ElevationAnimationListener implements Animation.AnimationListener {
    public final ElevatedFragment fragment;

    public ElevationAnimationListener(ElevatedFragment elevatedFragment) {
        this.fragment = elevatedFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        View view = this.fragment.getView();
        if (view != null) {
            view.setTranslationZ(1.0f);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View view = this.fragment.getView();
        if (view != null) {
            // Drop the raised elevation shortly after the animation finishes
            view.postDelayed(() -> {
                // The view is read again after the delay, and the null check covers it having been
                // cleared in the meantime.
                View delayedView = this.fragment.getView();
                if (delayedView != null) {
                    delayedView.setTranslationZ(0.0f);
                }
            }, 500);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
