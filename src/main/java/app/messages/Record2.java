/*
 * Serializes, sizes, parses and merges a protobuf-lite message with a UTF-8 string as field 1, an
 * optional Timestamp as field 4 and a repeated int32 list as field 6. writeTo first forces the
 * cached size through getSerializedSize, then writes the fields in the order 1, 4, 6, each value
 * under its own tag. Parsing accepts field 6 both unpacked (one tag per value) and packed (one
 * length-prefixed run), and both forms append to the same list. dynamicMethod routes the lite
 * runtime's operations, and a frozen DEFAULT_INSTANCE backs the builders and the lazily created
 * parser.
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
import java.util.List;

public final class Record2 extends
        GeneratedMessageLite<Record2,
        Record2.Builder> implements
        RecordOrBuilder2 {
    public int bitField;
    /**
     * The empty string means unset: it is neither written nor counted, and VISIT treats it as
     * absent.
     */
    public String name;
    /**
     * Starts as the shared emptyIntList() and is replaced through mutableCopy before the first
     * append whenever it can't be modified.
     */
    public Internal.IntList values;
    /**
     * Null means absent, so field 4 is left out both on write and in the size.
     */
    public Timestamp metadata;

    public Record2() {
        // Set here so the name.isEmpty() checks never meet null.
        name = "";
        values = emptyIntList();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // makes sure the serialized size is computed and cached
        getSerializedSize();
        if (!name.isEmpty()) {
            output.writeString(1, name);
        }
        if (metadata != null) {
            output.writeMessage(4, metadata == null ? Timestamp.getDefaultInstance() : metadata);
        }
        // Values are written unpacked, one tag per element, which matches the one tag byte per
        // element counted in getSerializedSize().
        for (int i = 0; i < values.size(); i++) {
            output.writeInt32(6, values.getInt(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name.isEmpty()) {
            // computeStringSize counts the tag byte, the UTF-8 length varint and the bytes
            // themselves; for example "abc" gives 1 + 1 + 3 = 5.
            size += CodedOutputStream
                    .computeStringSize(1, name);
        }
        if (metadata != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, metadata);
        }
        {
            // Sums only the varint bodies: computeInt32SizeNoTag gives 1 byte for 0 to 127, 2
            // bytes for 128 to 16383, and 10 bytes for any negative value.
            int dataSize = 0;
            for (int i = 0; i < values.size(); i++) {
                dataSize += CodedOutputStream
                        .computeInt32SizeNoTag(values.getInt(i));
            }
            size += dataSize;
            // Adds one tag byte per element because tag 48 fits in a single varint byte. For
            // example, values [1, 300] give dataSize 1 + 2 = 3, plus 2 tag bytes, so 5 bytes in
            // all.
            size += 1 * getValues().size();
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Returns the field's own list object rather than a copy, seen through its List<Integer> view.
     */
    public List<Integer> getValues() {
        return values;
    }

    public static final Record2 DEFAULT_INSTANCE = new Record2();

    static {
        // Freezes the shared default's values list through the MAKE_IMMUTABLE case.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
            Record2, Builder> implements
            RecordOrBuilder2 {
        /**
         * Both constructors start from DEFAULT_INSTANCE. The second accepts any argument,
         * including the null that NEW_BUILDER passes.
         */
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder(RecordSwitchMap switchMap) {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(MethodToInvoke method,
                                      Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Record2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // With values immutable, later parsing copies values through mutableCopy before appending.
            case MAKE_IMMUTABLE: {
                values.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder(null);
            }
            case VISIT: {
                GeneratedMessageLite.Visitor
                        visitor = (GeneratedMessageLite.Visitor) arg0;
                Record2 other = (Record2) arg1;
                // visitString gets its presence flags from isEmpty, so an empty name in either
                // message counts as unset during the merge.
                name = visitor.visitString(
                        !name.isEmpty(), name,
                        !other.name.isEmpty(), other.name);
                values = visitor.visitIntList(values, other.values);
                metadata = visitor.visitMessage(metadata, other.metadata);
                // bitField is OR-ed only for merges.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2. readStringRequireUtf8 rejects
                            // malformed UTF-8, and a later occurrence replaces the earlier name.
                            case 10: {
                                name = input.readStringRequireUtf8();
                                break;
                            }
                            // Tag 34 is field 4 with wire type 2 (4 << 3 | 2). A repeated
                            // occurrence is merged into the earlier metadata through a builder
                            // copied from it.
                            case 34: {
                                Timestamp.Builder subBuilder = null;
                                if (metadata != null) {
                                    subBuilder = metadata.toBuilder();
                                }
                                metadata = input.readMessage(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // merge the previously read metadata into the new one
                                    subBuilder.mergeFrom(metadata);
                                    metadata = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 48 is field 6 as one unpacked varint (6 << 3 | 0).
                            case 48: {
                                // A list that is not modifiable is copied before appending and is
                                // never changed in place.
                                if (!values.isModifiable()) {
                                    values= mutableCopy(values);
                                }
                                // readRawVarint32 keeps the low 32 bits, so a 10-byte negative
                                // int32 reads back as the same negative value.
                                values.addInt(input.readRawVarint32());
                                break;
                            }
                            case 50: {
                                // Tag 50 is field 6 packed (6 << 3 | 2): a length varint followed
                                // by back-to-back varints, which are read until the pushed limit
                                // is used up.
                                int length = input.pushLimit(input.readRawVarint32());
                                // The copy is made only when bytes remain, so an empty packed run
                                // leaves a shared or frozen list as it is.
                                if (!values.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    values= mutableCopy(values);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    values.addInt(input.readRawVarint32());
                                }
                                // input.pushLimit returned the previous limit; restore it
                                input.popLimit(length);
                                break;
                            }
                            default: {
                                // Unknown tags go to input.skipField. A false result ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both kinds of parse failure leave dynamicMethod as an unchecked
                        // RuntimeException wrapping an InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // The IOException is rewrapped as InvalidProtocolBufferException with only its
                        // message kept.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()));
                    } finally {

                    }
                }
            }
            // The stream-merge case falls through to here after its loop and returns
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The second read under the class lock makes sure only one parser is created and
                // stored, even when threads race past the first null check.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Record2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Record2>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        // Reached by any MethodToInvoke not handled above.
        throw new UnsupportedOperationException();
    }

    /**
     * volatile lets lock-free readers see a parser stored under the lock fully built.
     */
    public static volatile Parser<Record2>
            PARSER;


}
