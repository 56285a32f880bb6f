/*
 * Arbitrates each touch gesture among the registered GestureHandlers. Once a handler claims the
 * gesture, it alone receives events until ACTION_UP or ACTION_CANCEL. Until then, each handler
 * still in the running is asked whether the event triggers it. A handler that sees a move without
 * triggering sits out the rest of the gesture.
 */
package app.ui;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class TouchDispatcher {

    public static List<GestureHandler> handlers = new ArrayList<>(1);
    public static GestureHandler activeHandler;

    public static boolean dispatch(MotionEvent ev) {
        boolean endSession = ev.getActionMasked() == MotionEvent.ACTION_UP ||
                ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (activeHandler != null) {
            // The claiming handler also receives the ending event before the shared state is
            // cleared.
            boolean result = activeHandler.onTouch(ev);
            if (endSession) {
                activeHandler = null;
                // the gesture is over for every handler, as in the loop below
                for (GestureHandler handler : handlers) handler.active = false;
            }
            return result;
        }
        for (GestureHandler handler : handlers) {
            if (endSession) {
                handler.active = false;
                continue;
            }
            if (handler.active) continue;
            // Every registered handler must be a SwipeTouchListener, or this cast throws
            // ClassCastException. The first handler in list order to trigger wins.
            if (((SwipeTouchListener) handler).hasTriggered(ev)) {
                activeHandler = handler;
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                handler.active = true;
            }
        }
        // false means no handler claimed this event.
        return false;
    }

}
