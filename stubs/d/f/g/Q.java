package d.f.g;

import java.io.IOException;

/**
 * Stand-in under the short name d.f.g.Q for com.google.protobuf.Timestamp, the well-known type of
 * protolite-well-known-types, which no served registry has for protobuf-lite 3.0.1. It is the message
 * google.protobuf.Timestamp written as a message on q, in the style of app.proto.Coordinates: seconds
 * (field 1, int64) and nanos (field 2, int32). A field equal to 0 counts as unset. d_3 is its
 * DEFAULT_INSTANCE.
 */
public final class Q extends q<Q, Q.Builder> implements E {
    public static final Q d_3 = new Q();
    public static volatile G<Q> PARSER;
    public long seconds_;
    public int nanos_;

    public static final class Builder extends q.Builder<Q, Builder> implements E {
        public Builder() {
            super(Q.d_3);
        }

        public Builder setSeconds(long seconds) {
            e();
            instance.seconds_ = seconds;
            return this;
        }

        public Builder setNanos(int nanos) {
            e();
            instance.nanos_ = nanos;
            return this;
        }
    }

    static {
        d_3.g();
    }

    public Q() {
    }

    public static Builder newBuilder() {
        return d_3.i();
    }

    @Override
    public int c() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.seconds_ != 0L) {
            size += l_2.computeInt64Size(1, this.seconds_);
        }
        if (this.nanos_ != 0) {
            size += l_2.computeInt32Size(2, this.nanos_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void a(l_2 output) throws IOException {
        if (this.seconds_ != 0L) {
            output.writeInt64(1, this.seconds_);
        }
        if (this.nanos_ != 0) {
            output.c(2, this.nanos_);
        }
    }

    @Override
    public final Object a(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                return d_3;
            case VISIT:
                q.Visitor visitor = (q.Visitor) arg0;
                Q other = (Q) arg1;
                this.seconds_ = visitor.visitLong(this.seconds_ != 0L, this.seconds_, other.seconds_ != 0L, other.seconds_);
                this.nanos_ = visitor.visitInt(this.nanos_ != 0, this.nanos_, other.nanos_ != 0, other.nanos_);
                return this;
            case MERGE_FROM_STREAM:
                j_2 input = (j_2) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // 8 is field 1 and 16 is field 2, both varints. Tag 0 ends the input.
                        int tag = input.k();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.seconds_ = input.readInt64();
                        } else if (tag == 16) {
                            this.nanos_ = input.g();
                        } else if (!input.f(tag)) {
                            done = true;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new w(e.getMessage()));
                    }
                }
                return d_3;
            case GET_DEFAULT_INSTANCE:
                return d_3;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Q.class) {
                        if (PARSER == null) {
                            PARSER = new q.DefaultInstanceBasedParser<>(d_3);
                        }
                    }
                }
                return PARSER;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new Q();
            case NEW_BUILDER:
                return new Builder();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
