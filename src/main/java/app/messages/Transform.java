/*
 * A protobuf-lite message with no fields. Its serialized form is always zero bytes, and
 * dynamicMethod is the single entry point the library calls for parsing, merging, building and
 * parser lookup. The shared DEFAULT_INSTANCE is frozen at class load, the parser and the Builder
 * both start from it, and NEW_MUTABLE_INSTANCE supplies the fresh Transform that stream parsing
 * fills.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Firestore's DocumentTransform message, held as Mutation's transform (oneof member, field 6). No
 * code reads or sets any of its fields, so it has none here: it writes nothing, and every field
 * read from the wire is skipped.
 */
public  final class Transform extends
        GeneratedMessageLite<Transform, Transform.Builder> {
    public Transform() {
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
    }
    @Override
    public int getSerializedSize() {
        // The size starts at -1, meaning not yet computed. The first call caches 0, which matches
        // writeTo writing nothing.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case VISIT: {
                // There are no fields to compare or merge, so the visit leaves this instance as it
                // is.
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                // readTag returns 0 at end of input, and skipField returns false on an end-group
                // tag; either one stops the loop. Every field in between is skipped and lost.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0 || !input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // The checked IOException cannot leave dynamicMethod, so it is carried out
                        // as a RuntimeException around an InvalidProtocolBufferException with the
                        // same message.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // PARSER is volatile and checked again under the class lock, so it is created at
                // most once even when several threads ask at the same time.
                if (PARSER == null) {
                    synchronized (Transform.class) {
                        if (PARSER == null) {
                            PARSER = new
                                    GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            case IS_INITIALIZED: {
                // Returning non-null counts as initialized, so every Transform passes the check.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new Transform();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
        }
        throw new UnsupportedOperationException();
    }
    public static final Transform DEFAULT_INSTANCE =
            new Transform();
    static {
        // Freezing the default instance keeps it from changing under the Builder and parser that
        // share it.
        DEFAULT_INSTANCE.makeImmutable();
    }
    public static volatile
    Parser<Transform> PARSER;
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Transform, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
