package app.dialog;

import androidx.fragment.app.Fragment;

/**
 * Adds nothing to Fragment. ElevationAnimationListener reads the inherited view.
 */
public class ElevatedFragment extends Fragment {
}
