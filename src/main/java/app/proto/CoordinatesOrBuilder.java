package app.proto;

import d.f.g.E;

/**
 * Implemented by both Coordinates and its Builder. It adds nothing to E.
 */
public interface CoordinatesOrBuilder extends E {
}
