package app.ui;

/**
 * The video the thumbnail player has loaded.
 */
public class PreviewSource {
    public final String url;

    public PreviewSource(String url) {
        this.url = url;
    }
}
