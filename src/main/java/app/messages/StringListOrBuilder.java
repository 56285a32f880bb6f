package app.messages;

import d.f.g.E;

/**
 * Declares no members of its own. Both StringList and its Builder implement it.
 */
public interface StringListOrBuilder extends
        E {
}
