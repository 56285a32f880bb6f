/*
 * Holds a name, a description, a list of Mutation messages, a byte payload and a string-to-string
 * map, and converts them to and from the protobuf wire format through the lite runtime. Values are
 * set through setters that reject null, or through their static apply forms. The item list and the
 * map start as shared frozen containers, and the first write takes a modifiable copy. writeTo and
 * getSerializedSize walk fields 1 to 5 in the same order, leave out empty strings and an empty
 * payload, and write each map entry as its own nested message; the size is cached after first use.
 * dynamicMethod serves the runtime's parse, merge, freeze and build requests, with a frozen
 * DEFAULT_INSTANCE as the empty prototype.
 */
package app.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

public  final class Labels extends
        GeneratedMessageLite<
                Labels, Labels.Builder> implements
        LabelsOrBuilder {
    /**
     * Sets the strings, list and payload to their proto3 defaults so the serializers can call
     * isEmpty and size on them without null checks.
     */
    public Labels() {
        name_ = "";
        description_ = "";

        items_ =
                emptyProtobufList();
        payload_ = ByteString.EMPTY;
    }

    /**
     * Presence bits, changed in this class only when another message's bits are ORed in during a
     * MergeFromVisitor visit.
     */
    public int bitField;

    public String name_;
    /**
     * Rejecting null keeps name_ usable by the isEmpty checks in writeTo and getSerializedSize.
     */
    public final void setName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        name_ = value;
    }

    public static void applyName(Labels message, String value) {
        message.setName(value);
    }


    /**
     * Field 2, with no setter here; filled by parsing or a visit, and left out of the output when
     * empty.
     */
    public String description_;

    /**
     * Describes field 5's entries: string keys and string values, each defaulting to the empty
     * string. Each entry is written and read as a small nested message through this one shared
     * descriptor.
     */
    private static final class
    LabelsDefaultEntryHolder {
        public static final MapEntryLite<
                String, String> DEFAULT_ENTRY =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");
    }
    /**
     * Starts as the shared empty map field, which is not mutable; parsing takes a mutable copy
     * before inserting.
     */
    public MapFieldLite<String, String> labels =
            MapFieldLite.emptyMapField();
    /**
     * Used by both serializers; returns the field itself, so they iterate the live map.
     */
    private MapFieldLite<String, String>
    internalGetLabels() {
        return labels;
    }

    /**
     * Field 3; given the shared empty list in the constructor and replaced by a copy before the
     * first append.
     */
    public
    Internal.ProtobufList<Mutation> items_;

    /**
     * Copy-on-write guard used by addItems; the parser inlines the same check.
     */
    private void ensureItemsIsMutable() {
        if (!items_
                .isModifiable()) {
            items_ = mutableCopy(items_);
         }
    }

    /**
     * Null is rejected before the list is touched; otherwise the item is appended after the list
     * is made modifiable.
     */
    public final void addItems(Mutation value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureItemsIsMutable();
        items_.add(value);
    }

    public static void applyItem(Labels message, Mutation value) {
        message.addItems(value);
    }

    /**
     * Field 4; an empty value is skipped on the wire.
     */
    public ByteString payload_;

    /**
     * Rejecting null keeps the isEmpty check in the serializers valid.
     */
    public final void setPayload(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payload_ = value;
    }

    public static void applyPayload(Labels message, ByteString value) {
        message.setPayload(value);
    }

    /**
     * Strings and payload are written only when non-empty and items in list order. Each map entry
     * is a separate field-5 record, so an empty map writes nothing.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!name_.isEmpty()) {
            output.writeString(1, name_);
        }

        if (!description_.isEmpty()) {
            output.writeString(2, description_);
        }
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(3, items_.get(i));
        }
        if (!payload_.isEmpty()) {
            output.writeBytes(4, payload_);
        }
        // Entries are emitted in the iteration order of the map field.
        for (Map.Entry<String, String> entry :
                internalGetLabels().entrySet()) {
            LabelsDefaultEntryHolder
                    .DEFAULT_ENTRY
                    .serializeTo(output,
                            5,
                            entry.getKey(),
                            entry.getValue());
        }



    }
    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; the result is cached at the end.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name_.isEmpty()) {
            // computeStringSize(1, "ab") is one tag byte, one length byte and two UTF-8 bytes, 4
            // in all.
            size += CodedOutputStream
                    .computeStringSize(1, name_);
        }

        if (!description_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, description_);
        }

        for (int i = 0; i < items_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, items_.get(i));
        }
        if (!payload_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(4, payload_);
        }
        for (Map.Entry<String, String> entry :
                internalGetLabels().entrySet()) {

            // Each entry is sized as a nested message holding the key as field 1 and the value as
            // field 2, plus the outer field-5 tag and length prefix.
            size += LabelsDefaultEntryHolder.DEFAULT_ENTRY
                    .computeMessageSize(5,
                            entry.getKey(),
                            entry.getValue());
        }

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
            // Combines each field through the visitor, treating an empty string as unset for name
            // and description.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Labels other = (Labels) arg1;
                name_ = visitor.visitString(
                        !name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);

                description_ = visitor.visitString(
                        !description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);

                items_ = visitor.visitList(items_,
                        other.items_);

                payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY,
                        payload_, other.payload_ != ByteString.EMPTY, other.payload_);
                // The map is handed to the visitor as a whole rather than entry by entry.
                labels = visitor.visitMap(labels,
                        other.labels);

                // Presence bits are combined only for a merge.
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }
            // Reads tags until the input ends; tag = field << 3 | wire type, and all five fields
            // here use wire type 2 (length-delimited).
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
                            // 10 = field 1; the bytes must be valid UTF-8 or the read fails.
                            case 10: {
                                name_ = input.readStringRequireUtf8();
                                break;
                            }
                            // 18 = field 2, read under the same UTF-8 rule.
                            case 18: {
                                description_ = input.readStringRequireUtf8();
                                break;
                            }
                            // 26 = field 3; each occurrence appends one Mutation after the same
                            // copy-on-write check as addItems.
                            case 26: {
                                if (!items_.isModifiable()) {
                                    items_ = mutableCopy(items_);

                                }
                                items_.add(
                                        input.readMessage(
                                                Mutation.DEFAULT_INSTANCE
                                                        .getParserForType(),
                                                        extensionRegistry));
                                break;
                            }
                            // 34 = field 4; a later occurrence replaces an earlier payload.
                            case 34: {
                                payload_ =
                                        input.readBytes();
                                break;
                            }
                            // 42 = field 5; each occurrence carries one entry, inserted into a
                            // mutable copy of the map field.
                            case 42: {
                                if (!labels
                                        .isMutable()) {
                                    labels =
                                            labels
                                                    .mutableCopy();
                                }
                                // This local shadows the field, so the next call must name the
                                // target map as this.labels.
                                MapEntryLite<String, String> labels =
                                        LabelsDefaultEntryHolder.DEFAULT_ENTRY;


                                // Reads one length-delimited entry and puts its key and value into
                                // the map, so a repeated key replaces the earlier value.
                                labels.parseInto(this.labels, input, extensionRegistry);

                                break;
                            }
                            // Unknown tags are skipped and discarded; a false return from
                            // skipField (end-group tag) stops the loop.
                            default: {
                                if (!input.skipField(
                                        tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch(InvalidProtocolBufferException e) {
                        // Parse errors leave wrapped as unchecked exceptions; other I/O errors
                        // keep only their message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                    e.getMessage()));
                    } finally {
                    }
                }

                // The parsed values stay in this instance; the returned object is not the result.
                return DEFAULT_INSTANCE;
            }
            // Creates one parser lazily under double-checked locking on the class; PARSER is
            // volatile.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (Labels.class) {
                        if (PARSER == null) {
                            PARSER = new
                                    GeneratedMessageLite
                                    .DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }

            // Freezes both containers; the strings and the ByteString are immutable values and
            // need no step here.
            case MAKE_IMMUTABLE: {
                items_.makeImmutable();
                labels.makeImmutable();
                return null;
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new Labels();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Goes through DEFAULT_INSTANCE.toBuilder, which reaches the NEW_BUILDER case below; the cast
     * holds because that case returns this Builder.
     */
    public static Builder newBuilder() {
        return (Builder)
                DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Shared empty prototype, frozen by the static block right after construction.
     */
    public static final Labels DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Labels();;
        DEFAULT_INSTANCE.makeImmutable();
    }
    public static volatile
    Parser<Labels>
            PARSER;
    /**
     * Builder seeded with DEFAULT_INSTANCE; its behaviour comes from the base class through
     * dynamicMethod.
     */
    public static final class Builder
    extends
            GeneratedMessageLite.Builder<
                    Labels, Builder>
            implements
            LabelsOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
