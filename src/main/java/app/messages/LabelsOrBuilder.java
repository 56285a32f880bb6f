package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common read interface of Labels and its Builder; it declares no members of its own.
 */
public interface LabelsOrBuilder extends MessageLiteOrBuilder {
}
