/*
 * Marker interface implemented by Record2 and its Builder; it declares nothing of its own.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface RecordOrBuilder2 extends
        MessageLiteOrBuilder {
}
