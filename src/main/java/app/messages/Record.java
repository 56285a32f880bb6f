package app.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;
import java.io.IOException;

/**
 * Message with a label (field 1), a payload (field 2), repeated Batch2 items (field 3) and a
 * Timestamp detail (field 4).
 */
public final class Record extends d.f.g.q<Record, Record.Builder> implements RecordOrBuilder {
   public static volatile d.f.g.G<Record> PARSER;
   public static final Record DEFAULT_INSTANCE = new Record();
   public int bitField;
   public com.google.protobuf.Timestamp detail;
   public String label = "";
   public ByteString payload = ByteString.EMPTY;
   /**
    * Starts as the shared emptyProtobufList(). Tag 26 replaces it before adding whenever it is not
    * modifiable.
    */
   public Internal.ProtobufList<Batch2> items = emptyProtobufList();

   static {
      DEFAULT_INSTANCE.g();
   }

   @Override
   public void a(d.f.g.l_2 output) throws IOException {
      if (!this.label.isEmpty()) {
         output.b(1, this.label);
      }

      // An empty payload is not written, and c() skips it the same way.
      if (!this.payload.isEmpty()) {
         output.b(2, this.payload);
      }

      for (int index = 0; index < this.items.size(); index++) {
         output.b(3, this.items.get(index));
      }

      com.google.protobuf.Timestamp detail = this.detail;
      if (detail != null) {
         output.b(4, detail);
      }
   }

   @Override
   public int c() {
      int cached = this.memoizedSerializedSize;
      // -1 means not yet computed. Once stored, the value is returned on every later call.
      if (cached != -1) {
         return cached;
      }

      int size;
      if (!this.label.isEmpty()) {
         size = d.f.g.l_2.a(1, this.label) + 0;
      } else {
         size = 0;
      }

      if (!this.payload.isEmpty()) {
         size += d.f.g.l_2.a(2, this.payload);
      }

      for (int index = 0; index < this.items.size(); index++) {
         size += d.f.g.l_2.a(3, this.items.get(index));
      }

      com.google.protobuf.Timestamp detail = this.detail;
      if (detail != null) {
         size += d.f.g.l_2.a(4, detail);
      }

      this.memoizedSerializedSize = size;
      return size;
   }

   @Override
   public final Object a(d.f.g.q.MethodToInvoke method, Object arg0, Object arg1) {
      int ordinal = method.ordinal();
      boolean done = false;
      switch (ordinal) {
         case 0:
            return DEFAULT_INSTANCE;
         case 1: {
            d.f.g.q.Visitor visitor = (d.f.g.q.Visitor) arg0;
            Record other = (Record) arg1;
            this.label = visitor.a(!this.label.isEmpty(), this.label, !other.label.isEmpty(), other.label);
            // Payload counts as set when it is not the ByteString.EMPTY instance.
            this.payload = visitor.a(this.payload != ByteString.EMPTY, this.payload, other.payload != ByteString.EMPTY, other.payload);
            this.items = visitor.a(this.items, other.items);
            this.detail = visitor.a(this.detail, other.detail);
            if (visitor == d.f.g.q.MergeFromVisitor.a) {
               this.bitField |= other.bitField;
            }

            return this;
         }
         case 2: {
            d.f.g.j_2 input = (d.f.g.j_2) arg0;
            d.f.g.n registry = (d.f.g.n) arg1;

            while (!done) {
               try {
                  // 10, 18, 26 and 34 are fields 1 to 4, all length-delimited. Each record with
                  // tag 26 appends one element to items.
                  int tag = input.k();
                  if (tag == 0) {
                     done = true;
                  } else if (tag == 10) {
                     this.label = input.j();
                  } else if (tag == 18) {
                     this.payload = input.c();
                  } else if (tag == 26) {
                     if (!this.items.isModifiable()) {
                        this.items = d.f.g.q.a(this.items);
                     }

                     this.items.add(input.a(Batch2.DEFAULT_INSTANCE.f(), registry));
                  } else if (tag == 34) {
                     // An existing detail is merged with the newly parsed one, so a repeated field
                     // 4 accumulates.
                     com.google.protobuf.GeneratedMessageLite.Builder builder;
                     if (this.detail != null) {
                        builder = this.detail.toBuilder();
                     } else {
                        builder = null;
                     }

                     this.detail = input.a(com.google.protobuf.Timestamp.parser(), registry);
                     if (builder != null) {
                        com.google.protobuf.Timestamp parsed = this.detail;
                        builder.mergeFrom(parsed);
                        this.detail = (com.google.protobuf.Timestamp) builder.buildPartial();
                     }
                  } else if (!input.f(tag)) {
                     done = true;
                  }
               } catch (d.f.g.w e) {
                  throw new RuntimeException(e);
               } catch (IOException e) {
                  throw new RuntimeException(new d.f.g.w(e.getMessage()));
               }
            }
            break;
         }
         case 3:
            this.items.makeImmutable();
            // Making items immutable makes the next add replace it before writing to it.
            return null;
         case 4:
            return new Record();
         case 5:
            return new Record.Builder(null);
         case 6:
            break;
         case 7:
            // Double-checked lazy creation. PARSER is volatile, so other threads see only a fully
            // built parser.
            if (PARSER == null) {
               synchronized (Record.class) {
                  if (PARSER == null) {
                     PARSER = new d.f.g.q.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  }
               }
            }
            return PARSER;
         default:
            throw new UnsupportedOperationException();
      }

      return DEFAULT_INSTANCE;
   }

   public static final class Builder extends d.f.g.q.Builder<Record, Record.Builder> implements RecordOrBuilder {
      /**
       * The argument is ignored and only selects this constructor.
       */
      public Builder(RecordSwitchMap switchMap) {
         super(Record.DEFAULT_INSTANCE);
      }
   }
}
