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
        
        TextView names = appTitleView;
        Context ctx = context;
        View splash = overlayView;
        View intro = copyLinkView;
        View content = arrowView;
        View footer = gotItButton;
        View actions = replayButton;

        copyItemView.postDelayed(() -> {
            names.setText(ctx.getResources().getString(R.string.app_name));
            splash.setBackgroundResource(R.color.windowBackground);
            // INVISIBLE keeps the intro's layout space, so the views around it do not shift.
            intro.setVisibility(View.INVISIBLE);
            
            content.setVisibility(View.VISIBLE);
            content.setAlpha(0.0f);
            content.animate().alpha(1.0f).setDuration(600L).start();
            
            footer.setVisibility(View.VISIBLE);
            footer.setAlpha(0.0f);
            // The footer fades in 400 ms after the content and finishes at 1000 ms, against 600 ms
            // for the content.
            footer.animate().alpha(1.0f).setDuration(600L).setStartDelay(400L);
            
            actions.setVisibility(View.VISIBLE);
        }, 2300L);
    }
}
