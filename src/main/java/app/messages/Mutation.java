/*
 * Describes one operation held in a oneof, which is either a Settings update, a string delete or a
 * Transform. Optional StringList filter and Options sub-messages can sit beside it. The message
 * converts to and from the protobuf wire format through the lite runtime. The oneof uses one
 * Object slot, operation_, whose meaning is fixed by operationCase_: setting a branch replaces any
 * other, and the getter of an inactive branch returns a default value. Filter and options are null
 * until set and are read through accessors that substitute default instances. Serialization writes
 * only the active branch plus the present sub-messages, and the parser merges repeated
 * sub-messages into the ones already read.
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

public  final class Mutation extends
        GeneratedMessageLite<Mutation, Mutation.Builder> implements
        MutationOrBuilder {
    /**
     * Null sub-message fields mean absent; the serializers test for null, not for a default
     * instance.
     */
    public Mutation() {
        filter_ = null;
        options_ = null;
    }

    /**
     * Selects the oneof branch: 1 update, 2 delete, 6 transform, 0 none; getters and serializers
     * check it before casting operation_.
     */
    public int operationCase_ = 0;
    /**
     * Holds a Settings, a String or a Transform as operationCase_ says; null until a branch is
     * set.
     */
    public Object operation_;
    /**
     * Ties case numbers to branch names; the numbers are the branches' field numbers, which is why
     * TRANSFORM is 6 while 3 and 4 belong to the filter and options.
     */
    public enum OperationCase
            implements Internal.EnumLite {
        UPDATE(1),
        DELETE(2),
        TRANSFORM(6),
        OPERATION_NOT_SET(0);
        public final int value;
        private OperationCase(int value) {
            this.value = value;
        }
        /**
         * Returns null for any number other than 0, 1, 2 and 6.
         */
        public static OperationCase forNumber(int value) {
            switch (value) {
                case 0: return OPERATION_NOT_SET;
                case 1: return UPDATE;
                case 2: return DELETE;
                case 6: return TRANSFORM;
                default: return null;
            }
        }
        @Override
        public int getNumber() {
            return this.value;
        }
    };

    public Settings getUpdate() {
        // Returns the held Settings only while branch 1 is active; otherwise the shared Settings
        // default, so callers cannot tell an unset update from an empty one.
        if (operationCase_ == 1) {
            return (Settings) operation_;
        }
        return Settings.DEFAULT_INSTANCE;
    }
    /**
     * Null is rejected before anything changes; otherwise the value takes the shared slot and any
     * delete or transform is dropped.
     */
    public final void setUpdate(Settings value) {
        if (value == null) {
            throw new NullPointerException();
        }
        operation_ = value;
        operationCase_ = 1;
    }

    public static void applyUpdate(Mutation message, Settings value) {
        message.setUpdate(value);
    }

    /**
     * Stores the result of builderForValue.build() as branch 6, replacing whichever branch was
     * held.
     */
    public final void setTransform(
    Transform.Builder builderForValue
    ) {
        operation_ = builderForValue.build();
        operationCase_ = 6;
    }

    /**
     * Static form of setTransform for callers holding a message reference.
     */
    public static void applyTransform(Mutation message, Transform.Builder builderForValue) {
        message.setTransform(builderForValue);
    }

    /**
     * <code>string delete = 2;</code>
     */
    public String getDelete() {
        // Stays empty unless branch 2 is active, so an unset delete and an empty one look the same
        // here.
        String ref = "";
        if (operationCase_ == 2) {
            ref = (String) operation_;
        }
        return ref;
    }
    /**
     * <code>string delete = 2;</code>
     */
    public final void setDelete(
            String value) {
        // Null is rejected first, so the case number never changes for a value that is not stored.
        if (value == null) {
            throw new NullPointerException();
        }

        operationCase_ = 2;
        operation_ = value;
    }

    public static void applyDelete(Mutation message, String value) {
        message.setDelete(value);
    }

    /**
     * Field 3; null means absent, which differs on the wire from a present but empty filter.
     */
    public StringList filter_;
    /**
     * Substitutes the shared default when absent; test filter_ != null to tell absence from an
     * empty filter.
     */
    public StringList filter() {
        return filter_ == null
                ? StringList.DEFAULT_INSTANCE
                : filter_;
    }
    /**
     * Null is rejected; the only way back to absent in the code shown is a new message.
     */
    public final void setFilter(StringList value) {
        if (value == null) {
            throw new NullPointerException();
        }
        filter_ = value;
    }

    public static void applyFilter(Mutation message, StringList value) {
        message.setFilter(value);
    }

    /**
     * Field 4; null means absent, as with the filter.
     */
    public Options options_;
    /**
     * Substitutes the shared default when absent; test options_ != null to tell the two apart.
     */
    public Options options() {
        return options_ == null
                ? Options.DEFAULT_INSTANCE
                : options_;
    }

    public final void setOptions(Options value) {
        if (value == null) {
            throw new NullPointerException();
        }
        options_ = value;
    }

    public static void applyOptions(Mutation message, Options value) {
        message.setOptions(value);
    }

    /**
     * Writes in field-number order 1, 2, 3, 4, 6. Since operationCase_ holds one value, at most
     * one oneof field is written. A sub-message set to an empty instance is still written as a
     * zero-length field.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {

            if (operationCase_ == 1) {
                output.writeMessage(1, (Settings) operation_);
            }
            if (operationCase_ == 2) {
                output.writeString(2, getDelete());
            }
        if (filter_ != null) {
            output.writeMessage(3, filter());
        }
        if (options_ != null) {
            output.writeMessage(4, options());
        }
        if (operationCase_ == 6) {
            output.writeMessage(6, (Transform) operation_);
        }

    }
    /**
     * -1 marks a size not yet computed; the result is cached at the end.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;;

            if (operationCase_ == 1) {
                size += CodedOutputStream
                        .computeMessageSize(1, (Settings) operation_);
            }
            if (operationCase_ == 2) {
                // Example: delete "ab" adds one tag byte, one length byte and two UTF-8 bytes, 4
                // in all.
                size += CodedOutputStream
                        .computeStringSize(2, getDelete());
            }

        if (filter_ != null) {
            // Present sub-messages cost tag, length prefix and content even when empty: an empty
            // filter adds 2.
            size += CodedOutputStream
                    .computeMessageSize(3, filter());
        }
        if (options_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, options());
        }
        if (operationCase_ == 6) {
            size += CodedOutputStream
                    .computeMessageSize(6, (Transform) operation_);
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
            // Sub-messages are combined first, then the oneof by other's active branch. The
            // visitor learns whether this side already holds the same branch, so a merge can
            // combine two Settings or take other's value outright.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Mutation other = (Mutation) arg1;

                filter_ = (StringList)
                            visitor.visitMessage(filter_,
                                    other.filter_);

                options_ = (Options)
                            visitor.visitMessage(options_,
                                    other.options_);

                // Converts other's case number to the enum so only the four listed branches reach
                // the cases below.
                switch (OperationCase.forNumber(
                        other.operationCase_)) {
                    case UPDATE: {
                        operation_ = visitor.visitOneofMessage(
                                operationCase_ == 1,
                                operation_,
                                other.operation_);
                        break;
                    }
                    case DELETE: {
                        operation_ = visitor.visitOneofString(
                                operationCase_ == 2,
                                operation_,
                                other.operation_);
                        break;
                    }
                    case TRANSFORM: {
                        operation_ = visitor.visitOneofMessage(
                                operationCase_ == 6,
                                operation_,
                                other.operation_);
                        break;
                    }
                    // Other has no branch: the visitor is only told whether this side has one.
                    case OPERATION_NOT_SET: {
                        visitor.visitOneofNotSet(
                                operationCase_ != 0);
                        break;
                    }
                }

                // Only a merge copies other's case number, and only when other has a branch, so
                // merging a message with no branch keeps this side's.
                if (visitor ==
                        MergeFromVisitor
                                .INSTANCE) {
                    int value = other.operationCase_;
                    if (value != 0) {
                        this.operationCase_ = value;
                    }
                }

                return this;
            }
            // Reads tags until the input ends; every known field here is length-delimited, so tag
            // = field << 3 | 2.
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
                            // 10 = field 1 (update). If an update is already held, the newly read
                            // Settings is merged into a builder of the old one. A repeated field 1
                            // therefore combines rather than replaces, and the case then becomes
                            // 1.
                            case 10: {
                                Settings.Builder subBuilder = null;
                                if (operationCase_ == 1) {
                                    subBuilder = ((Settings)
                                            operation_).toBuilder();
                                }
                                operation_ =
                                        input.readMessage(
                                            Settings
                                                .DEFAULT_INSTANCE
                                                .getParserForType(),
                                            extensionRegistry);


                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(
                                            (Settings)
                                                    operation_);
                                    Settings
                                            newOperation =
                                            subBuilder.buildPartial();
                                    operation_ = newOperation;
                                }
                                operationCase_ = 1;


                                break;
                            }
                            // 18 = field 2; the string replaces whatever branch was held, with no
                            // merging, and must be valid UTF-8.
                            case 18: {
                                String value = input.readStringRequireUtf8();
                                operationCase_ = 2;
                                operation_ = value;
                                break;
                            }
                            // 26 = field 3; a second occurrence is merged into the filter already
                            // read, not substituted for it.
                            case 26: {
                                StringList.Builder subBuilder = null;
                                if (filter_ != null) {
                                    subBuilder = filter_.toBuilder();
                                }
                                filter_ = input
                                        .readMessage(
                                                StringList.DEFAULT_INSTANCE
                                                        .getParserForType(),
                                                extensionRegistry);


                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(filter_);
                                    filter_ = subBuilder.buildPartial();
                                    }
                                break;
                            }
                            // 34 = field 4; merged into any options already read, as for the
                            // filter.
                            case 34: {
                                Options.Builder subBuilder = null;
                                if (options_ != null) {
                                    subBuilder = options_.toBuilder();
                                }
                                options_ = input
                                        .readMessage(
                                                Options.DEFAULT_INSTANCE
                                                        .getParserForType(),
                                                extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(options_);
                                    options_ = subBuilder.buildPartial();
                                    }
                                    break;
                            }
                            // 50 = field 6 << 3 | 2; merged with the held transform only when
                            // branch 6 is already active; otherwise it replaces the held branch.
                            case 50: {
                                Transform.Builder subBuilder = null;
                                if (operationCase_ == 6) {
                                    subBuilder = ((Transform)
                                            operation_).toBuilder();
                                }
                                operation_ =
                                        input.readMessage(
                                                Transform
                                                        .DEFAULT_INSTANCE
                                                        .getParserForType(),
                                                extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(
                                            (Transform)
                                                    operation_);
                                    Transform
                                            newOperation =
                                            subBuilder.buildPartial();
                                    operation_ = newOperation;
                                }

                                operationCase_ = 6;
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

                    } catch (InvalidProtocolBufferException e) {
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
                    synchronized (Mutation.class) {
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
            // This message holds no list or map, so there is nothing here to freeze.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new Mutation();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
        }
        throw new UnsupportedOperationException();
    }
    /**
     * Shared empty prototype with no branch and no sub-messages; builders and the parser start
     * from it.
     */
    public static final Mutation DEFAULT_INSTANCE =
            new Mutation();;
    static {
        DEFAULT_INSTANCE.makeImmutable();
    }
    public static volatile
    Parser<Mutation> PARSER;
    /**
     * Builder seeded with DEFAULT_INSTANCE; its behaviour comes from the base class through
     * dynamicMethod.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Mutation, Builder>
            implements
            MutationOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
    

}
