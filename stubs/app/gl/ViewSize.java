package app.gl;

/**
 * Local stand-in, part of the stand-in for the editor's GL thumbnail renderer (see ThumbRenderer):
 * the size of the GL surface, in pixels.
 */
public class ViewSize {

    public int width;
    public int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
