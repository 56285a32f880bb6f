package app.ui;

/**
 * Marker for listeners handed to {@link LinkWebViewClient}.
 */
public interface LinkLoadListener {

}
