package com.video.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cut.video.downloader.R;

/**
 * A thin page-load bar. setProgress takes 0..100; the bar grows to the new value, and at 100 it
 * fades out until a new load reports less than 100.
 */
public class AnimatedProgressBar extends View {

	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int progress;
	/** The fraction drawn, 0..1, which follows progress through the animator. */
	public float drawnFraction;
	public ValueAnimator animator;

	public AnimatedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(ContextCompat.getColor(context, R.color.prim_color));
		paint.setStyle(Paint.Style.FILL);
	}

	public void setProgress(int progress) {
		progress = Math.max(0, Math.min(100, progress));
		// A value below the last one starts a new load, so the bar starts again from empty.
		if (progress < this.progress) {
			drawnFraction = 0f;
		}
		this.progress = progress;
		if (animator != null) {
			animator.cancel();
		}
		if (progress < 100) {
			animate().cancel();
			setAlpha(1f);
			setVisibility(View.VISIBLE);
		}
		animator = ValueAnimator.ofFloat(drawnFraction, progress / 100f);
		animator.setDuration(200);
		animator.addUpdateListener(animation -> {
			drawnFraction = (Float) animation.getAnimatedValue();
			invalidate();
		});
		animator.start();
		if (progress == 100) {
			animate().alpha(0f).setStartDelay(200).setDuration(300).start();
		}
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth() * drawnFraction, getHeight(), paint);
	}
}
