package app.dialog;

import android.app.Dialog;
import android.widget.Button;

import cut.video.downloader.R;

import d.f.a.a.C;
import d.f.a.a.D;
import d.f.a.a.M;
import d.f.a.a.j_2;

/**
 * When the player reports state 4, the button text becomes "got it". Any player error closes the
 * dialog.
 */
public final class PlayerEventListener implements C.EventListener {
    public final Button button;
    public final Dialog dialog;

    public PlayerEventListener(Button button, Dialog dialog) {
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void a(boolean ready, int state) {
        if (state == 4) {
            this.button.setText(R.string.got_it);
        }
    }

    @Override
    public void a(j_2 error) {
        this.dialog.dismiss();
    }

    /**
     * The remaining callbacks forward to the static versions in D and add no behaviour of their
     * own.
     */
    @Override
    public void a() {
        D.a(this);
    }

    @Override
    public void a(int reason) {
        D.a(this, reason);
    }

    @Override
    public void a(d.f.a.a.A parameters) {
        D.a(this, parameters);
    }

    @Override
    public void a(M timeline, Object manifest, int reason) {
        D.a(this, timeline, manifest, reason);
    }

    @Override
    public void a(d.f.a.a.h.C trackGroups, d.f.a.a.j.j_2 trackSelections) {
        D.a(this, trackGroups, trackSelections);
    }

    @Override
    public void a(boolean loading) {
        D.a(this, loading);
    }

    @Override
    public void b(int mode) {
        D.b(this, mode);
    }

    @Override
    public void b(boolean enabled) {
        D.b(this, enabled);
    }
}
