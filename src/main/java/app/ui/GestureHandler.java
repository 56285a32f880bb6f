/*
 * Base for touch handlers arbitrated by TouchDispatcher; active marks a handler that has dropped
 * out of the current gesture.
 */
package app.ui;

import android.view.MotionEvent;

public abstract class GestureHandler {

    public boolean active;

    public boolean isEnabled() {
        return true;
    }

    public abstract boolean onTouch(MotionEvent ev);
}
