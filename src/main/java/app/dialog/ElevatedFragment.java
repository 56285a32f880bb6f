package app.dialog;

import androidx.fragment.app.Fragment;

/**
 * Adds nothing to h_2. ElevationAnimationListener reads the inherited K.
 */
public class ElevatedFragment extends Fragment {
}
