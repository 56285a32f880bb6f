package d.f.g;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Short name d.f.g.E for com.google.protobuf.MessageLiteOrBuilder of the served protobuf-lite 3.0.1;
 * the OrBuilder interfaces of app.messages and app.proto extend it. It adds no members.
 */
public interface E extends MessageLiteOrBuilder {
}
