/*
 * When a Play Services task fails, hides the given view with GONE, so it also gives up its layout
 * space.
 */
package app.dialog;

import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;

public final class ErrorHideListener implements OnFailureListener {
    private final View view;

    @Override
    public final void onFailure(Exception exc) {
        this.view.setVisibility(View.GONE);
    }

    public ErrorHideListener(View view) {
        this.view = view;
    }
}
