/*
 * Marker interface for StringList and its Builder; it adds no members.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StringListOrBuilder extends
        MessageLiteOrBuilder {
}
