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
    public final TextView titleView;
    public final TextView nameView;
    public final Context context;
    public final View splashView;
    public final View introView;
    public final View contentView;
    public final View footerView;
    public final View actionView;

    public IntroAnimationListener(ValueAnimator animator, TextView titleView, TextView nameView, Context context, View splashView, View introView, View contentView, View footerView, View actionView) {
        this.animator = animator;
        this.titleView = titleView;
        this.nameView = nameView;
        this.context = context;
        this.splashView = splashView;
        this.introView = introView;
        this.contentView = contentView;
        this.footerView = footerView;
        this.actionView = actionView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removes itself and the update listeners so that reusing the animator never reruns this
        // end handler.
        animator.removeAllUpdateListeners();
        animator.removeListener(this);
        
        // The title animation starts 1 s after the end and runs 1 s. The content swap below starts
        // at 2.3 s, after it has finished.
        titleView.postDelayed(() -> AppUtils.simulateClick(titleView, 1000L), 1000L);
        
        TextView names = nameView;
        Context ctx = context;
        View splash = splashView;
        View intro = introView;
        View content = contentView;
        View footer = footerView;
        View actions = actionView;

        titleView.postDelayed(() -> {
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
