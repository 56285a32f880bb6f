/*
 * A protobuf-lite message holding two doubles, with latitude as field 1 and longitude as field 2.
 * A zero value counts as unset: getSerializedSize and writeTo skip it, and VISIT reports it as
 * absent. dynamicMethod is the single dispatch point GeneratedMessageLite calls for parsing,
 * merging, building and fetching the default instance and parser. The static setters write the
 * fields directly on a given instance.
 */
package app.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Coordinates extends GeneratedMessageLite<Coordinates, Coordinates.Builder> implements CoordinatesOrBuilder {
    /**
     * A shared default, frozen by the static block below; NEW_MUTABLE_INSTANCE and NEW_BUILDER
     * supply the mutable objects.
     */
    public static final Coordinates DEFAULT_INSTANCE = new Coordinates();
    /**
     * Created lazily on the first GET_PARSER request. It is volatile so that a thread seeing it
     * non-null also sees the finished parser.
     */
    public static volatile Parser<Coordinates> PARSER;
    public double latitude_;
    public double longitude_;

    public static final class Builder extends GeneratedMessageLite.Builder<Coordinates, Builder> implements CoordinatesOrBuilder {
        public Builder() {
            super(Coordinates.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public Coordinates() {
    }

    public static void setLatitude(Coordinates coordinates, double latitude) {
        coordinates.latitude_ = latitude;
    }

    public static void setLongitude(Coordinates coordinates, double longitude) {
        coordinates.longitude_ = longitude;
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet; once a size is stored, later calls return
        // it without reading the fields.
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int size = 0;
        double value = this.latitude_;
        if (value != 0.0d) {
            int tagSize = CodedOutputStream.computeTagSize(1);
            CodedOutputStream.computeDoubleSizeNoTag(value);
            // A double always takes 8 bytes on the wire, and the tags for fields 1 and 2 each fit
            // in one byte, so the size is 0, 9 or 18.
            size = 0 + (tagSize + 8);
        }
        value = this.longitude_;
        if (value != 0.0d) {
            int tagSize = CodedOutputStream.computeTagSize(2);
            CodedOutputStream.computeDoubleSizeNoTag(value);
            size += tagSize + 8;
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        double value = this.latitude_;
        // This must skip exactly the zero fields that getSerializedSize() leaves out, or the bytes
        // written won't match the computed size.
        if (value != 0.0d) {
            output.writeDouble(1, value);
        }
        value = this.longitude_;
        if (value != 0.0d) {
            output.writeDouble(2, value);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Coordinates coordinates = (Coordinates) arg1;
                // Tells the visitor whether each side's value is non-zero so it can decide which
                // value to keep.
                this.latitude_ = visitor.visitDouble(this.latitude_ != 0.0d, this.latitude_, coordinates.latitude_ != 0.0d, coordinates.latitude_);
                this.longitude_ = visitor.visitDouble(this.longitude_ != 0.0d, this.longitude_, coordinates.longitude_ != 0.0d, coordinates.longitude_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        if (tag != 0) {
                            // A tag is the field number shifted left by 3 bits plus the wire type.
                            // 9 is field 1 and 17 is field 2, both with wire type 1: a fixed
                            // 64-bit value read little-endian and reinterpreted as a double.
                            if (tag == 9) {
                                this.latitude_ = Double.longBitsToDouble(input.readRawLittleEndian64());
                            } else if (tag == 17) {
                                this.longitude_ = Double.longBitsToDouble(input.readRawLittleEndian64());
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // Plain I/O failures are wrapped in InvalidProtocolBufferException first, so callers
                        // see one exception type for both I/O failures and malformed data.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Leaves the switch to reach the lazy parser setup below.
                break;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new Coordinates();
            case NEW_BUILDER:
                return new Builder();
            default:
                throw new UnsupportedOperationException();
        }
        if (PARSER == null) {
            // Checked again under the class lock so that two threads cannot both create a parser.
            synchronized (Coordinates.class) {
                if (PARSER == null) {
                    PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                }
            }
        }
        return PARSER;
    }
}
