/*
 * An ElevatedFragment that exposes its content view through a public field.
 */
package app.ui;

import android.view.View;

import app.dialog.ElevatedFragment;

public class ContentHolder extends ElevatedFragment {

    public View contentView;

}
