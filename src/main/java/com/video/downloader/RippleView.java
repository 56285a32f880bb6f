/*
 * Draws two concentric stroke circles that keep growing from the center to half the view's width
 * while fading out. The second circle uses another color and starts 500 ms after the first. Each
 * Ripple owns a radius animator and an alpha animator that run together, and every frame calls
 * onAnimationUpdate, which invalidates the view; onDraw then reads the current animated values.
 * The animations start when the view is attached and are cancelled when it is detached.
 */
package com.video.downloader;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import cut.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View implements ValueAnimator.AnimatorUpdateListener {

	private class Ripple {

		public Paint paint;

		public ValueAnimator radiusAnimator;

		public ValueAnimator alphaAnimator;



		public AnimatorSet animatorSet;

		/**
		 * Radius values are fractions of maxRadius in onDraw, and alpha values are fractions of
		 * 255. Both animators repeat forever with the same duration, so within one ripple they
		 * stay in step.
		 */
		public Ripple(float initialRadius, float targetRadius, float initialAlpha, float targetAlpha, int color, long startDelay, long duration, float paintStrokeWidth, ValueAnimator.AnimatorUpdateListener updateListener) {


			this.radiusAnimator = ValueAnimator.ofFloat(initialRadius, targetRadius);
			this.radiusAnimator.setDuration(duration);
			this.radiusAnimator.setRepeatCount(ValueAnimator.INFINITE);
			this.radiusAnimator.addUpdateListener(updateListener);
			this.radiusAnimator.setInterpolator(new DecelerateInterpolator());

			this.alphaAnimator = ValueAnimator.ofFloat(initialAlpha, targetAlpha);
			this.alphaAnimator.setDuration(duration);
			this.alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
			this.alphaAnimator.addUpdateListener(updateListener);
			this.alphaAnimator.setInterpolator(new DecelerateInterpolator());

			this.animatorSet = new AnimatorSet();
			this.animatorSet.playTogether(this.radiusAnimator, this.alphaAnimator);
			// The start delay applies to the set, which offsets this ripple from the others.
			this.animatorSet.setStartDelay(startDelay);

			this.paint = new Paint();
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(color);
			this.paint.setAlpha((int) (255 * initialAlpha));
			this.paint.setAntiAlias(true);
			this.paint.setStrokeWidth(paintStrokeWidth);
		}

	}


	public List<Ripple> ripples = new ArrayList<>();

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the list stays empty, so onDraw draws nothing and no animators are
		// created.
		if (isInEditMode()) {
			return;
		}

		this.ripples = new ArrayList<>();


		int primColor = ContextCompat.getColor(context, R.color.prim_color);
		int secondaryColor = ContextCompat.getColor(context, R.color.secondary_color);


		this.ripples.add(new Ripple(0.0f, 1.0f, 1.0f, 0.0f, primColor,0, 2000, 5.0f, this));
		this.ripples.add(new Ripple(0.0f, 1.0f, 1.0f, 0.0f, secondaryColor,500, 2000, 5.0f, this));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		for (Ripple ripple : this.ripples) {
			ripple.animatorSet.start();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		for (Ripple ripple : this.ripples) {
			ripple.animatorSet.cancel();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int x = getWidth() / 2;
		int y = getHeight() / 2;

		int maxRadius = getWidth() / 2;

		for (Ripple ripple : this.ripples) {
			// Example: an animated alpha of 0.4 gives a paint alpha of (int)(255*0.4) = 102, and a
			// radius of 0.5 in a 200px-wide view draws a 50px circle.
			ripple.paint.setAlpha((int) (255 * (float) ripple.alphaAnimator.getAnimatedValue()));
			canvas.drawCircle(x, y, (float) ripple.radiusAnimator.getAnimatedValue() * maxRadius, ripple.paint);
		}

	}
}
