/*
 * Read-side type shared by Batch and Batch.Builder, adding no methods.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface BatchOrBuilder
        extends
        MessageLiteOrBuilder {
}
