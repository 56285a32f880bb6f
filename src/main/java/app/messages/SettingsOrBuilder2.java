package app.messages;

import d.f.g.E;

/**
 * Declares no members of its own; every member comes from E.
 */
public interface SettingsOrBuilder2 extends
        E {
}
