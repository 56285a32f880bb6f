package app.messages;

/**
 * Adds no members of its own; everything comes from d.f.g.E.
 */
public interface SettingsOrBuilder extends d.f.g.E {
}
