/*
 * Makes a WebView act as a nested scrolling child, so that a scrolling parent can take part of its
 * vertical drags. onTouchEvent works on a copy of each event. On down it starts a vertical nested
 * scroll; on each move it offers the distance to the parent first, lets the WebView scroll with
 * the rest, then reports the leftover. Any other action ends the nested scroll. nestedOffsetY and
 * lastMotionY carry state across the events of one gesture, and every NestedScrollingChild method
 * forwards to childHelper.
 */
package com.video.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * WebView that takes part in nested scrolling as a nested scrolling child.
 */
public class abc extends WebView implements NestedScrollingChild {

    /**
     * Reused on every move and filled by the helper: index 1 holds how far the parent moved this
     * view in its window.
     */
    public final int[] scrollOffset = new int[2];
    /**
     * Index 1 receives how much of the offered vertical distance the parent used.
     */
    public final int[] scrollConsumed = new int[2];
    /**
     * Total vertical distance this view was moved by parents during the current gesture, reset on
     * each down.
     */
    public int nestedOffsetY;
    public NestedScrollingChildHelper childHelper;
    public int lastMotionY;

    public abc(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.webViewStyle);
        // The helper must exist before the next line, because setNestedScrollingEnabled forwards
        // to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy, because offsetLocation changes the event. It is recycled on every return path,
        // and the caller's event is left unchanged for the fallback path.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        final int action = trackedEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // Read from the caller's event, so y is the raw finger position, unaffected by the offset
        // added to the copy.
        int y = (int) event.getY();
        // Shifts the copy by how far parents have moved the view, so the WebView sees steady
        // coordinates while the view itself moves.
        trackedEvent.offsetLocation(0, nestedOffsetY);
        boolean returnValue;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(trackedEvent);
                lastMotionY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastMotionY 500 and y 480 give 20.
                int deltaY = lastMotionY - y;

                if (!canScrollVertically(Integer.signum(deltaY))) {
                    // we currently cannot scroll - yield control back
                    stopNestedScroll();
                    trackedEvent.recycle();
                    return super.onTouchEvent(event);
                }

                // After the parent moves the view by scrollOffset[1], lastMotionY and the copy are
                // shifted by the same amount, so the next delta is measured against the same
                // content point.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    lastMotionY = y - scrollOffset[1];
                    trackedEvent.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                returnValue = super.onTouchEvent(trackedEvent);
                // The leftover distance is reported as unconsumed; if the parent moves the view
                // again, the same offset bookkeeping is applied.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastMotionY -= scrollOffset[1];
                }
                break;
            default:
                // Up, cancel and any other action are passed on, and the nested scroll ends.
                returnValue = super.onTouchEvent(trackedEvent);
                stopNestedScroll();
                break;
        }

        trackedEvent.recycle();
        return returnValue;
    }

    // Nested Scroll implements

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Type 0 is the touch type in the helper's API, as in stopNestedScroll and
        // hasNestedScrollingParent below.
        return childHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

}
