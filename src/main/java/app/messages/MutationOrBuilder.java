/*
 * Read-side type shared by Mutation and Mutation.Builder, adding no methods.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MutationOrBuilder extends MessageLiteOrBuilder {
}
