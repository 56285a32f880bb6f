package app.messages;

import d.f.g.E;

/**
 * Declares no members of its own. Both Record2 and its Builder implement it.
 */
public interface RecordOrBuilder2 extends
        E {
}
