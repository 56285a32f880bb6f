package app.dialog;

import b.i.a.h_2;

/**
 * Adds nothing to h_2. ElevationAnimationListener reads the inherited K.
 */
public class ElevatedFragment extends h_2 {
}
