package app.gl;

/**
 * Local stand-in, part of the stand-in for the editor's GL thumbnail renderer (see ThumbRenderer):
 * the type of a GL filter. EThumbView.setGlFilter takes one and ignores it, so it has no members.
 */
public class GlFilter {
}
