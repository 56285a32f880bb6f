/*
 * Serializes, sizes, parses and merges a protobuf-lite message with an optional Timestamp header
 * as field 1 and a repeated Value list as field 2. writeTo and getSerializedSize walk the same
 * fields in the same order, and the size is computed once and then cached. dynamicMethod is the
 * one entry point the lite runtime calls for creating, freezing, merging, stream parsing and
 * parser lookup. A single DEFAULT_INSTANCE is frozen when the class loads and backs every builder
 * and the lazily created parser. Before an add, entries_ is replaced by a copy if it can't be
 * modified, so a shared or frozen list is not changed in place.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import java.io.IOException;

public final class Batch2 extends
        GeneratedMessageLite<Batch2,
        Batch2.Builder> implements
        BatchOrBuilder2 {
    public int bitField;
    /**
     * Null means the header is absent, so writeTo and getSerializedSize skip field 1 entirely, and
     * parsing sets it only when a tag-10 field appears.
     */
    public Timestamp header;
    /**
     * This starts as the shared emptyProtobufList(). It is replaced through mutableCopy before any add and
     * is never changed in place.
     */
    public Internal.ProtobufList<Value> entries_ = emptyProtobufList();

    public Batch2() {
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (header != null) {
            output.writeMessage(1, header == null ? Timestamp.getDefaultInstance() : header);
        }
        // Each entry is written as its own field-2 record with a tag and a length prefix. An empty
        // list writes nothing, so a message with no header and no entries serializes to zero
        // bytes.
        for (int i = 0; i < entries_.size(); i++) {
            output.writeMessage(2, entries_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // A cached value other than -1 is returned unchanged. Otherwise the sum below is stored in
        // memoizedSerializedSize.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (header != null) {
            // computeMessageSize counts the tag byte, the length varint and the Timestamp body
            // together.
            size += CodedOutputStream
                    .computeMessageSize(1, header == null ? Timestamp.getDefaultInstance() : header);
        }
        for (int i = 0; i < entries_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(2, entries_.get(i));
        }
        // Later calls return this stored sum, so the message must not change after its size has
        // been asked for.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Shared empty prototype: builders and the parser are built from it, while
     * NEW_MUTABLE_INSTANCE returns a fresh object.
     */
    public static final Batch2 DEFAULT_INSTANCE = new Batch2();

    static {
        // makeImmutable reaches the MAKE_IMMUTABLE case of dynamicMethod, which freezes entries_
        // so the shared default can't gain entries.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
            Batch2, Builder> implements
            BatchOrBuilder2 {
        /**
         * Every builder starts from DEFAULT_INSTANCE whatever argument is passed, which is why
         * NEW_BUILDER can pass null.
         */
        public Builder(BatchSwitchMap switchMap) {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(MethodToInvoke method,
                                      Object arg0, Object arg1) {
        // The runtime picks the operation through method. For VISIT, arg0 and arg1 carry the
        // visitor and the other message; for MERGE_FROM_STREAM they carry the input stream and the
        // extension registry.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Batch2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // With the list immutable, any later add must copy the list first through mutableCopy.
            case MAKE_IMMUTABLE: {
                entries_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder(null);
            }
            case VISIT: {
                GeneratedMessageLite.Visitor
                        visitor = (GeneratedMessageLite.Visitor) arg0;
                Batch2 other = (Batch2) arg1;
                // The visitor decides how each field combines. visitList returns the resulting
                // list, which must be assigned back to entries_.
                header = visitor.visitMessage(
                        header, other.header);
                entries_= visitor.visitList(entries_,
                        other.entries_);
                // Presence bits are OR-ed only during a merge; other visitors leave bitField
                // unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads one tagged field per pass until end of input (tag 0) or until skipField
                // returns false.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-prefixed
                            // Timestamp.
                            case 10: {
                                Timestamp.Builder subBuilder = null;
                                if (header != null) {
                                    // When an earlier tag-10 field already set header, a builder
                                    // copied from it takes in the newly read message through
                                    // mergeFrom, so a repeated field combines with the earlier
                                    // value instead of replacing it.
                                    subBuilder = header.toBuilder();
                                }
                                header = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // merge the previously read header into the new one
                                    subBuilder.mergeFrom(header);
                                    header = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2). Each occurrence
                            // appends one Value, so entries keep their stream order.
                            case 18: {
                                // A list that can't be modified, such as the shared empty list or one
                                // made immutable, is copied before the add.
                                if (!entries_.isModifiable()) {
                                    entries_= mutableCopy(entries_);
                                }
                                entries_.add(input.readMessage(Value.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            }
                            default: {
                                // Unknown tags go to input.skipField. A false result stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions because dynamicMethod
                        // declares no checked ones.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // The IOException is rewrapped as InvalidProtocolBufferException carrying only its
                        // message, so both failure kinds surface as RuntimeException around
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()));
                    } finally {

                    }
                }
            }
            // MERGE_FROM_STREAM has no return, so after its loop ends control falls through to
            // this case and returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked creation: the unlocked read serves the common case, and the
                // second read under the class lock stops two threads from each storing a parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Batch2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Batch2>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        // Any MethodToInvoke without a case above ends here.
        throw new UnsupportedOperationException();
    }

    /**
     * Being volatile, a parser stored under the lock is seen fully built by threads that read it
     * without the lock.
     */
    public static volatile Parser<Batch2>
            PARSER;


}
