/*
 * Recognizes a two-finger gesture and answers it with an animation. The first finger must go down
 * near the vertical middle of the left or right edge. Each finger's path is built once it has
 * moved a third of the width and a third of the height from where it started. When both paths
 * exist and developerListener is set, startEggAnimation runs phaseAnimator, whose setPhase calls
 * draw both L-shaped paths in with a moving dash effect, and the listener is run. onDraw shows the
 * paths only while animating is true, and a delayed task clears everything 6 seconds later.
 */
package com.video.downloader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import cut.video.downloader.R;

public class EggView extends View {

    /**
     * Start positions of the two fingers; the MOVE handling measures distances from them.
     */
    public PointF firstPoint = new PointF();
    public PointF secondPoint = new PointF();
    /**
     * Id of the finger from ACTION_DOWN, and -1 after ACTION_UP. Any other pointer is matched with
     * secondPoint.
     */
    public int firstPointerId;

    public Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint secondPaint;

    public Path firstPath, secondPath;
    public Runnable developerListener;
    public final ObjectAnimator phaseAnimator;
    /**
     * Length of firstPath, used as both dash and gap length in its effect; secondPathLength plays
     * the same role for secondPath.
     */
    public float pathLength;
    public float secondPathLength;
    /**
     * One third of the view's width and height, set in onSizeChanged.
     */
    public float thresholdX;
    public float thresholdY;
    /**
     * True from startEggAnimation until the delayed reset; onDraw draws only while it is set, and
     * ACTION_UP clears the paths only while it is false.
     */
    public boolean animating;


    public EggView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);

        firstPaint.setStyle(Paint.Style.STROKE);
        firstPaint.setStrokeWidth(50);
        firstPaint.setColor(ContextCompat.getColor(getContext(), R.color.prim_color));

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setStrokeWidth(50);
        secondPaint.setColor(ContextCompat.getColor(getContext(), R.color.secondary_color));


        phaseAnimator = ObjectAnimator.ofFloat(this, "phase", 1.0F, 0.0F);
        phaseAnimator.setInterpolator(new FastOutSlowInInterpolator());
        phaseAnimator.setDuration(1500);
    }

    public static PathEffect createDashEffect(float pathLength, float phase, float offset) {
        // Dash and gap both equal the path length, shifted by phase times that length. At phase 1
        // the path lies entirely in the gap and nothing shows; at 0 the dash covers the whole
        // path. Animating from 1 to 0 therefore draws the line in from its start. offset is a
        // lower bound on the shift.
        return new DashPathEffect(new float[] { pathLength, pathLength},
                    Math.max(phase * pathLength, offset));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paths are non-null while animating, because they are cleared only in the delayed
        // reset or when not animating.
        if (animating) {
            canvas.drawPath(firstPath, firstPaint);
            canvas.drawPath(secondPath, secondPaint);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 900 by 1500 view gives thresholds of 300 and 500.
        thresholdX = w / 3F;
        thresholdY = h / 3F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int x;
                int y;
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    firstPoint.set(motionEvent.getX(0),motionEvent.getY(0));
                    firstPointerId = motionEvent.getPointerId(0);

                    x = (int) firstPoint.x;
                    y = (int) firstPoint.y;
                } else {
                    // The pointer at index 1 is taken as the second finger.
                    secondPoint.set(motionEvent.getX(1),motionEvent.getY(1));

                    x = (int) secondPoint.x;
                    y = (int) secondPoint.y;
                }

                // Accepts only a touch within 60 px of the vertical middle and within 30 px of the
                // left or right edge. Width 1000 with x 10 gives 500 - 490 = 10, under 30; x 500
                // gives 500. A false result on ACTION_DOWN means this view gets no further events
                // of the gesture.
                if (Math.abs(getHeight() / 2 - y) < 60) {
                    return getWidth()/2 - Math.abs(getWidth()/2 - x) < 30;
                  }
                return false;
            }
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                // While the animation runs, the paths stay, so onDraw can still draw them.
                if (!this.animating) {

                    secondPath = null;
                    firstPath = null;
                }



                break;
            case MotionEvent.ACTION_MOVE: {

                // both paths already built: default handling
                if (firstPath != null && secondPath != null) {
                    // Once both paths exist, they are not rebuilt, and events get default
                    // handling.
                    return super.onTouchEvent(motionEvent);
                }
                    if (motionEvent.getPointerCount() != 2) {
                        return super.onTouchEvent(motionEvent);
                    }

                boolean keepGesture = true;
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    int pointerId = motionEvent.getPointerId(i);
                    // Pointers are matched by id rather than index, because indices can shift as
                    // fingers go down and up.
                    PointF start = pointerId == firstPointerId ? firstPoint : secondPoint;
                    float xDist = Math.abs(motionEvent.getX(i) - start.x);
                    float yDist = Math.abs(motionEvent.getY(i) - start.y);

                    //try to distinguish between gestures
                    if (xDist >= thresholdX && yDist >= thresholdY){
                        //draw line from start to (event.getX(i), start.y), then to the top or bottom edge
                        final float targetX = motionEvent.getX(i);
                        final float targetY = motionEvent.getY(i);
                        if (pointerId == firstPointerId) {
                            firstPath = new Path();
                            firstPath.moveTo(firstPoint.x, firstPoint.y);
                            firstPath.lineTo(targetX, firstPoint.y);
                            // The vertical leg goes to the bottom edge if the finger is in the
                            // lower half, and to the top edge otherwise.
                            firstPath.lineTo(targetX, targetY > getHeight() / 2F ? getHeight() : 0);
                            // Each path is measured, and each dash effect uses its own path's
                            // length.
                            pathLength = new PathMeasure(firstPath, false).getLength();
                        } else {
                            secondPath = new Path();
                            secondPath.moveTo(secondPoint.x, secondPoint.y);
                            secondPath.lineTo(targetX, secondPoint.y);
                            secondPath.lineTo(targetX, targetY > getHeight() / 2F ? getHeight() : 0);
                            secondPathLength = new PathMeasure(secondPath, false).getLength();
                        }

                        // Without a developerListener the animation does not start, but the paths
                        // remain, so later moves get default handling until ACTION_UP clears them.
                        if (firstPath != null && secondPath != null ) {
                                if (developerListener != null) {
                                    startEggAnimation();

                                    developerListener.run();

                                }
                                return false;
                        }
                    }

                    // Below the horizontal threshold the finger must be moving more sideways than
                    // vertically, and past it more vertically. With thresholdX 300, distances 100
                    // and 20 keep the gesture, while 350 and 200 do not.
                    keepGesture &= xDist < thresholdX ? xDist > yDist : xDist < yDist;

                }

                return keepGesture;


            }

        }
       // ACTION_UP and any unhandled action fall through to default handling.
       return super.onTouchEvent(motionEvent);
    }

    public void setDeveloperListener(Runnable runnable) {
        this.developerListener = runnable;
    }

    @Keep
    public void setPhase(float phase) {
        // Both paints share one phase, each scaled by its own path's length, so both lines finish
        // drawing together.
        firstPaint.setPathEffect(createDashEffect(pathLength, phase, 0.0F));
        secondPaint.setPathEffect(createDashEffect(secondPathLength, phase, 0.0F));
        invalidate();
    }

    public final void startEggAnimation() {
        animating = true;
        phaseAnimator.start();
        // The draw-in takes 1.5 s, so the finished lines stay on screen about 4.5 s longer before
        // being cleared.
        this.postDelayed(() -> {
            animating = false;
            secondPath = null;
            firstPath = null;
            invalidate();
        }, 6000);
    }
}
