/*
 * Limits pull-to-refresh to touches near the top of the layout and leaves lower touches to its
 * children.
 */
package com.video.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;


import app.dialog.DisplayUtils;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout
{
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getY() > DisplayUtils.dpToPx(getContext(), 350)) { // only the top 350dp may start a refresh
            return false;
        }
        // Touches in the top area go through the standard swipe-to-refresh interception.
        return super.onInterceptTouchEvent(ev);
    }
}
