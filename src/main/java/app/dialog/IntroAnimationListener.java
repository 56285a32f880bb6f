package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cut.video.downloader.R;

public final class IntroAnimationListener extends AnimatorListenerAdapter {
    public final ValueAnimator animator;
    public final TextView copyItemView;
    public final TextView appTitleView;
    public final Context context;
    public final View overlayView;
    public final View copyLinkView;
    public final View arrowView;
    public final View gotItButton;
    public final View replayButton;

    public IntroAnimationListener(ValueAnimator animator, TextView copyItemView, TextView appTitleView, Context context, View overlayView, View copyLinkView, View arrowView, View gotItButton, View replayButton) {
        this.animator = animator;
        this.copyItemView = copyItemView;
        this.appTitleView = appTitleView;
        this.context = context;
        this.overlayView = overlayView;
        this.copyLinkView = copyLinkView;
        this.arrowView = arrowView;
        this.gotItButton = gotItButton;
        this.replayButton = replayButton;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removes itself and the update listeners so that reusing the animator never reruns this
        // end handler.
        animator.removeAllUpdateListeners();
        animator.removeListener(this);
        
        // The simulated click starts 1 s after the end and runs 1 s. The content swap below starts
        // at 2.3 s, after it has finished.
        copyItemView.postDelayed(() -> AppUtils.simulateClick(copyItemView, 1000L), 1000L);
        
        copyItemView.postDelayed(() -> {
            appTitleView.setText(context.getResources().getString(R.string.app_name));
            overlayView.setBackgroundResource(R.color.windowBackground);
            // INVISIBLE keeps the copy-link view's layout space, so the views around it do not shift.
            copyLinkView.setVisibility(View.INVISIBLE);
            
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setAlpha(0.0f);
            arrowView.animate().alpha(1.0f).setDuration(600L).start();
            
            gotItButton.setVisibility(View.VISIBLE);
            gotItButton.setAlpha(0.0f);
            // The got-it button fades in 400 ms after the arrow and finishes at 1000 ms, against 600
            // ms for the arrow.
            gotItButton.animate().alpha(1.0f).setDuration(600L).setStartDelay(400L);
            
            replayButton.setVisibility(View.VISIBLE);
        }, 2300L);
    }
}
