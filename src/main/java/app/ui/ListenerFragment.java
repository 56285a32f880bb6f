package app.ui;

import android.content.Context;

import b.i.a.Fragment;

public class ListenerFragment extends Fragment {

    public PlayerCallback listener;

    @Override
    public void A() {
        // Passes itself to the listener, then drops the reference.
        listener.setFragment(this);
        listener = null;
        I = true;
    }

    @Override
    public void a(Context context) {
        // The context is kept only if it implements PlayerCallback.
        if (context instanceof PlayerCallback)
            listener = (PlayerCallback) context;
        super.a(context);
    }
}
