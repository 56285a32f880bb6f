package app.messages;

/**
 * Adds no members of its own; everything comes from d.f.g.E.
 */
public interface LayoutOrBuilder extends d.f.g.E {
}
