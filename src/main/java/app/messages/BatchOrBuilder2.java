package app.messages;

import d.f.g.E;

/**
 * Declares no members of its own. Both Batch2 and its Builder implement it.
 */
public interface BatchOrBuilder2 extends
        E {
}
