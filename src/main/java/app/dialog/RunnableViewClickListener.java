/*
 * Runs a stored Runnable on every click, whichever view was clicked. The runnable must be
 * non-null.
 */
package app.dialog;

import android.view.View;

public final class RunnableViewClickListener implements View.OnClickListener {
    private final Runnable runnable;

    @Override
    public final void onClick(View view) {
        this.runnable.run();
    }

    public RunnableViewClickListener(Runnable runnable) {
        this.runnable = runnable;
    }
}
