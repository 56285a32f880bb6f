/*
 * Draws a circular progress ring: a faint full circle as the track, and an arc from the top whose
 * sweep is progress as a share of max. Stroke width, progress, color, min and max come from XML
 * attributes, with the field values as defaults. onMeasure makes the view square and sizes
 * arcBounds, and onDraw paints both shapes into those bounds. The setters update the paints and
 * redraw, and setProgressWithAnimation animates the progress through setProgress.
 */
package com.video.downloader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cut.video.downloader.R;

public class CircleProgressBar extends View {
    /**
     * In pixels; the XML attribute is read as a dimension, so a dp value arrives already
     * converted.
     */
    public float strokeWidth = 4;
    public float progress = 0;
    public int min = 0;
    public int max = 100;
    /**
     * -90 degrees is the 12 o'clock position on an Android canvas, so the arc grows clockwise from
     * the top.
     */
    public int startAngle = -90;
    public int color = Color.BLACK;

    public RectF arcBounds = new RectF();
    public Paint backPaint, progressPaint;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0);
        try {
            // The finally block recycles the array even if a read throws.
            strokeWidth = attributes.getDimension(R.styleable.CircleProgressBar_progressBarThickness, strokeWidth);
            progress = attributes.getFloat(R.styleable.CircleProgressBar_progress, progress);
            color = attributes.getInt(R.styleable.CircleProgressBar_progressbarColor, color);
            min = attributes.getInt(R.styleable.CircleProgressBar_min, min);
            max = attributes.getInt(R.styleable.CircleProgressBar_max, max);
        } finally {
            // The finally block returns the TypedArray even if a read throws.
            attributes.recycle();
        }

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The track uses the same color at 30% of its alpha.
        backPaint.setColor(withAlpha(color, 0.3f));
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public int withAlpha(int color, float ratio) {
        // Scales the existing alpha and keeps RGB: alpha 255 with ratio 0.3 gives round(76.5) =
        // 77.
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(arcBounds, backPaint);
        // The sweep is progress over max: progress 25 with max 100 gives a 90-degree arc.
        float angle = 360 * progress / max;
        canvas.drawArc(arcBounds, startAngle, angle, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view is forced square by its smaller side: 200 by 300 becomes 200 by 200.
        int side = Math.min(width, height);

        setMeasuredDimension(side, side);

        // Inset by half the stroke so the stroke stays inside the view: stroke 4 and side 200 give
        // bounds 2 to 198.
        arcBounds.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, side - strokeWidth / 2, side - strokeWidth / 2);
    }


    public void setColor(int color) {
        this.color = color;
        backPaint.setColor(withAlpha(color, 0.3f));
        progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float value) {
        // ObjectAnimator calls setProgress by name on each frame, starting from the current
        // getProgress value and slowing toward the target over 1.5 s.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", value);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        backPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        // Layout is requested because arcBounds depends on the stroke width and is recomputed only
        // in onMeasure.
        requestLayout();
    }
}
