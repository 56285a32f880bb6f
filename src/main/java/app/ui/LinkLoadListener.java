package app.ui;

import app.dialog.MediaGroup;

/**
 * Marker for listeners handed to {@link LinkWebViewClient}.
 */
public interface LinkLoadListener {
    void onCancel();

    void onLinkResolved(MediaGroup media);
}
