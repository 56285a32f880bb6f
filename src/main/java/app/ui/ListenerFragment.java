/*
 * Keeps the host activity as a PlayerCallback while attached, if it implements one; on detach it
 * passes itself to that callback and then drops the reference.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class ListenerFragment extends Fragment {

    public PlayerCallback listener;

    @Override
    public void onDetach() {
        listener.setFragment(this);
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof PlayerCallback)
            listener = (PlayerCallback) context;
        super.onAttach(context);
    }
}
