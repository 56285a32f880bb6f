package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Adds no members of its own; everything comes from MessageLiteOrBuilder.
 */
public interface LayoutOrBuilder extends MessageLiteOrBuilder {
}
