package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both Coordinates and its Builder. It adds nothing to MessageLiteOrBuilder.
 */
public interface CoordinatesOrBuilder extends MessageLiteOrBuilder {
}
