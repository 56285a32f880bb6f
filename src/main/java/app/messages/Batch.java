/*
 * Holds a repeated list of Value messages and a boolean flag, and converts them to and from the
 * protobuf wire format through the lite runtime. Items are appended through addItems or its static
 * helper. These copy the list first when it is frozen. writeTo and getSerializedSize walk the
 * fields in the same order: field 1 once per item, then field 2 only when the flag is true. The
 * size is cached after its first computation. dynamicMethod is the single entry the lite base
 * class calls for parsing, merging, freezing and building, and the frozen DEFAULT_INSTANCE serves
 * as the empty prototype for builders and the parser.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Lite message with a repeated Value at field 1 and a bool enabled at field 2.
 */
public  final class Batch extends
        GeneratedMessageLite<
                Batch, Batch.Builder> implements
        BatchOrBuilder {
    /**
     * Leaves the fields at their declared starting values: the shared empty list and false.
     */
    public Batch() {


    }
    /**
     * Presence bits; in this class they change only when another message's bits are ORed in during
     * a MergeFromVisitor visit.
     */
    public int bitField;
    /**
     * Starts as the shared empty list, which cannot be modified, so every append passes a
     * copy-on-write check first.
     */
    public Internal.ProtobufList<Value> items_ =
            emptyProtobufList();

    /**
     * Null is rejected before the list is touched, so a failed call leaves items_ unchanged;
     * otherwise the list is made modifiable and the value appended at its end.
     */
    public final void addItems(Value value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureItemsIsMutable();
        items_.add(value);
    }

    /**
     * Static form of addItems for callers holding a message reference; the same null rule applies.
     */
    public static void applyItem(Batch message, Value value) {
        message.addItems(value);
    }

    /**
     * Field 2; false is the proto3 default and is left out of the output.
     */
    public boolean enabled_;

    public static void setEnabled(Batch message, boolean value) {
        message.enabled_ = value;
    }
    
    /**
     * An empty list with a false flag writes zero bytes, matching getSerializedSize returning 0
     * for that state.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(1,
                    items_.get(i));
        }
        if (enabled_ != false) {
            output.writeBool(2, enabled_);
        }



    }
    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first computation; after that the cached number
        // is returned without walking the fields.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items_.size(); i++) {
            // Each item costs its tag byte, a length prefix and its own serialized size.
            size += CodedOutputStream
                    .computeMessageSize(1, items_.get(i));
        }
        if (enabled_ != false) {
            // computeBoolSize(2, true) is one tag byte plus one value byte, so a batch with no
            // items and the flag set sizes to 2.
            size += CodedOutputStream
                    .computeBoolSize(2, enabled_);
        }

        memoizedSerializedSize = size;
        return size;
    }


    /**
     * Copy-on-write guard: the shared empty list, or a list frozen by makeImmutable, is replaced
     * by a modifiable copy before any add.
     */
    private void ensureItemsIsMutable() {
        if (!items_
                .isModifiable()) {
            items_ = mutableCopy(items_);
        }
    }

    /**
     * The lite base class routes its generic operations here; each case casts arg0 and arg1 to the
     * types that operation passes.
     */
    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Combines this message with other field by field; the visitor decides whether that
            // means merging or comparing.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Batch other = (Batch) arg1;
                items_ = visitor.visitList(items_,
                        other.items_);
                // The flag's own value serves as its presence marker, so false counts as unset,
                // consistent with it being skipped on the wire.
                enabled_ = visitor.visitBoolean(enabled_,
                        enabled_,
                        other.enabled_,
                        other.enabled_);

                // Presence bits are combined only for a merge, where any bit set in other becomes
                // set here.
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }
            // Reads tags until the input ends; a tag is the field number shifted left three bits,
            // ORed with the wire type.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {

                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            // 10 = field 1 << 3 | 2 (length-delimited): one Value message,
                            // appended so repeated occurrences accumulate in stream order.
                            case 10: {
                                if (!items_
                                        .isModifiable()) {
                                    items_ = mutableCopy(items_);
                                }
                                items_.add(
                                        input.readMessage(
                                                Value.DEFAULT_INSTANCE
                                                        .getParserForType(),
                                                extensionRegistry));
                                break;
                            }
                            // 16 = field 2 << 3 | 0 (varint); a later occurrence overwrites an
                            // earlier one.
                            case 16: {
                                enabled_ = input.readBool();
                                break;
                            }
                            // Unknown fields are skipped and not kept; skipField returns false on
                            // an end-group tag, which also stops the loop.
                            default: {
                                if (!input.skipField(
                                        tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }

                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions; other I/O errors are
                        // rewrapped as InvalidProtocolBufferException carrying only the original
                        // message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(

                                new InvalidProtocolBufferException(
                                        e.getMessage()));
                    } finally {

                    }
                }

                // The decoded values live in this instance; the returned object is not the parsed
                // message.
                return DEFAULT_INSTANCE;
            }
            // Creates one shared parser lazily with double-checked locking; because PARSER is
            // volatile, a thread that sees it non-null sees it fully built.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (Batch.class) {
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
                return DEFAULT_INSTANCE;
            }
            // Freezes the item list so later adds must copy it; the boolean needs no freezing.
            case MAKE_IMMUTABLE: {
                items_.makeImmutable();
                return null;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new Batch();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
        }
        throw new UnsupportedOperationException();
    }
    public static Batch
    getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Shared empty prototype; the static block freezes it right after construction so its list
     * cannot be changed in place.
     */
    public static final Batch
            DEFAULT_INSTANCE = new Batch();;
    static {
        DEFAULT_INSTANCE.makeImmutable();
    }
    public static volatile
    Parser<Batch>
            PARSER;

    /**
     * Builder seeded with DEFAULT_INSTANCE as its prototype; its behaviour comes from the base
     * class through dynamicMethod.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Batch, Builder>
            implements
            BatchOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
