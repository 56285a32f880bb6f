package app.ui;

import app.dialog.MediaGroup;

/**
 * Listener handed to {@link LinkWebViewClient}.
 */
public interface LinkLoadListener {
    void onCancel();

    void onLinkResolved(MediaGroup media);
}
