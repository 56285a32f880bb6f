package app.messages;

import d.f.g.G;
import d.f.g.j_2;
import d.f.g.l_2;
import d.f.g.n;
import d.f.g.q;
import com.google.protobuf.Internal;
import com.google.protobuf.Timestamp;
import java.io.IOException;
import java.util.List;

/**
 * Message with name (field 1, tag 10), metadata (field 4, tag 34) and values (field 6). Fields are
 * written in that order.
 */
public final class Record2 extends
        q<Record2,
        Record2.Builder> implements
        RecordOrBuilder2 {
    public int bitField;
    public String name;
    public Internal.IntList values;
    public Timestamp metadata;

    public Record2() {
        // name starts as "" so the isEmpty checks never meet null. An empty name is neither
        // written nor counted.
        name = "";
        values = emptyIntList();
    }

    @Override
    public void a(l_2 output)
            throws IOException {
        // makes sure the serialized size is computed and cached
        c();
        if (!name.isEmpty()) {
            output.b(1, name);
        }
        if (metadata != null) {
            output.b(4, metadata == null ? Timestamp.getDefaultInstance() : metadata);
        }
        // Values are written unpacked, one tag per element, which matches the one tag byte per
        // element counted in c().
        for (int i = 0; i < values.size(); i++) {
            output.c(6, values.getInt(i));
        }
    }

    @Override
    public int c() {
        // -1 means the size is not yet computed. Any other cached value is returned unchanged.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name.isEmpty()) {
            size += l_2
                    .a(1, name);
        }
        if (metadata != null) {
            size += l_2
                    .a(4, metadata);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < values.size(); i++) {
                dataSize += l_2
                        .b(values.getInt(i));
            }
            size += dataSize;
            // Field 6 as a varint has tag (6<<3)|0 = 48, which fits in one byte. Three values
            // therefore add 3 bytes on top of their data sizes.
            size += 1 * getValues().size();
        }
        memoizedSerializedSize = size;
        return size;
    }

    public List<Integer> getValues() {
        return values;
    }

    public static final Record2 DEFAULT_INSTANCE = new Record2();

    static {
        DEFAULT_INSTANCE.g();
    }

    public static final class Builder extends
            q.Builder<
            Record2, Builder> implements
            RecordOrBuilder2 {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * The switch map argument is ignored; NEW_BUILDER passes null.
         */
        public Builder(RecordSwitchMap switchMap) {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object a(MethodToInvoke method,
                                      Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Record2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // With values immutable, later parsing copies values through q.a before appending.
            case MAKE_IMMUTABLE: {
                values.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder(null);
            }
            case VISIT: {
                q.Visitor
                        visitor = (q.Visitor) arg0;
                Record2 other = (Record2) arg1;
                // Presence is judged by non-emptiness, so an empty other.name counts as unset.
                name = visitor.a(
                        !name.isEmpty(), name,
                        !other.name.isEmpty(), other.name);
                values = visitor.a(values, other.values);
                metadata = visitor.a(metadata, other.metadata);
                // bitField is merged only for a merge visit.
                if (visitor == q.MergeFromVisitor.a) {
                    bitField |= other.bitField;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                j_2 input = (j_2) arg0;
                n extensionRegistry = (n) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.k();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String s = input.j();

                                name = s;
                                break;
                            }
                            case 34: {
                                Timestamp.Builder subBuilder = null;
                                if (metadata != null) {
                                    subBuilder = metadata.toBuilder();
                                }
                                metadata = input.a(Timestamp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // merge the previously read metadata into the new one
                                    subBuilder.mergeFrom(metadata);
                                    metadata = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 48 carries one unpacked varint. Tag 50 below is the packed form
                            // of field 6, (6<<3)|2, and both forms are accepted.
                            case 48: {
                                // A list that is not modifiable is copied before appending and is
                                // never changed in place.
                                if (!values.isModifiable()) {
                                    values= q.a(values);
                                }
                                int value = input.g();
                                values.addInt(value);
                                break;
                            }
                            case 50: {
                                int length = input.b(input.g());
                                // The copy happens only when the packed run has bytes, so an empty
                                // run leaves a shared list untouched.
                                if (!values.isModifiable() && input.a() > 0) {
                                    values= q.a(values);
                                }
                                // Reading continues until the pushed length limit is used up.
                                while (input.a() > 0) {
                                    int value = input.g();
                                    values.addInt(value);
                                }
                                // input.b returned the previous limit; restore it
                                input.popLimit(length);
                                break;
                            }
                            default: {
                                // Unknown tags go to input.f. A false result ends the loop.
                                if (!input.f(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (d.f.g.w e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // The IOException is rewrapped as d.f.g.w with only its message kept.
                        throw new RuntimeException(
                                new d.f.g.w(
                                        e.getMessage()));
                    } finally {

                    }
                }
            }
            // The parse loop falls through to this case, so MERGE_FROM_STREAM returns
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // PARSER is volatile, so this unlocked read sees null or a complete parser. The
                // locked recheck stores at most one.
                G parser = PARSER;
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
        throw new UnsupportedOperationException();
    }

    public static volatile G<Record2>
            PARSER;


}
