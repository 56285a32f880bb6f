package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members of its own; every member comes from MessageLiteOrBuilder.
 */
public interface SettingsOrBuilder2 extends
        MessageLiteOrBuilder {
}
