package app.dialog;

import android.view.View;

import d.f.a.b.i.d_2;

public final class ErrorHideListener implements d_2 {
    private final View view;

    @Override
    public final void a(Exception exc) {
        this.view.setVisibility(8);
    }

    public ErrorHideListener(View view) {
        this.view = view;
    }
}
