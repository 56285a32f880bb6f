package com.google.protobuf;

import java.io.IOException;

/**
 * Stand-in for com.google.protobuf.Timestamp, the well-known type of protolite-well-known-types,
 * which no served registry has for protobuf-lite 3.0.1. It is the message google.protobuf.Timestamp
 * written on GeneratedMessageLite, in the style of app.proto.Coordinates: seconds (field 1, int64)
 * and nanos (field 2, int32). A field equal to 0 counts as unset.
 */
public final class Timestamp extends GeneratedMessageLite<Timestamp, Timestamp.Builder> implements MessageLiteOrBuilder {
    private static final Timestamp DEFAULT_INSTANCE = new Timestamp();
    public static volatile Parser<Timestamp> PARSER;
    /**
     * Public in this stub and read directly, with no getSeconds or getNanos methods; the generated
     * Timestamp keeps seconds_ and nanos_ private and exposes them only through those getters.
     */
    public long seconds_;
    public int nanos_;

    /**
     * Offers only the two setters and a public constructor, unlike the generated Builder, whose
     * constructor is private and which also has the getters plus clearSeconds and clearNanos.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Timestamp, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(Timestamp.DEFAULT_INSTANCE);
        }

        public Builder setSeconds(long seconds) {
            copyOnWrite();
            instance.seconds_ = seconds;
            return this;
        }

        public Builder setNanos(int nanos) {
            copyOnWrite();
            instance.nanos_ = nanos;
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Public in this stub, whereas the generated class's constructor is private, so there
     * instances come only from newBuilder, parsing or the default instance.
     */
    public Timestamp() {
    }

    public static Timestamp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Timestamp> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.seconds_ != 0L) {
            size += CodedOutputStream.computeInt64Size(1, this.seconds_);
        }
        if (this.nanos_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, this.nanos_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.seconds_ != 0L) {
            output.writeInt64(1, this.seconds_);
        }
        if (this.nanos_ != 0) {
            output.writeInt32(2, this.nanos_);
        }
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                Timestamp other = (Timestamp) arg1;
                this.seconds_ = visitor.visitLong(this.seconds_ != 0L, this.seconds_, other.seconds_ != 0L, other.seconds_);
                this.nanos_ = visitor.visitInt(this.nanos_ != 0, this.nanos_, other.nanos_ != 0, other.nanos_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // 8 is field 1 and 16 is field 2, both varints. Tag 0 ends the input.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.seconds_ = input.readInt64();
                        } else if (tag == 16) {
                            this.nanos_ = input.readRawVarint32();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Timestamp.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new Timestamp();
            case NEW_BUILDER:
                return new Builder();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
