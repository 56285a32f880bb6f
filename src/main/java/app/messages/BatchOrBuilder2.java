/*
 * Marker interface that Batch2 and its Builder both implement; it adds no members.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface BatchOrBuilder2 extends
        MessageLiteOrBuilder {
}
