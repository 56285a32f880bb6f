/*
 * Adapts a Runnable to a view click listener; each click runs the same action on the calling
 * thread.
 */
package app.dialog;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
