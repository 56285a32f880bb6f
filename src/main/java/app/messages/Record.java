/*
 * Holds a message whose label and payload are left out of the output when empty, whose Batch2 list
 * is written as one tagged message per item, and whose detail Timestamp is written only when
 * non-null. writeTo emits the fields in number order without consulting the cache, while
 * getSerializedSize sums the same parts and caches the total. dynamicMethod handles merging,
 * stream parsing, freezing and parser creation. Parsing appends items and merges a repeated detail
 * into the existing one.
 */
package app.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;

/**
 * Message with a label (field 1), a payload (field 2), repeated Batch2 items (field 3) and a
 * Timestamp detail (field 4).
 */
public final class Record extends GeneratedMessageLite<Record, Record.Builder> implements RecordOrBuilder {
   /**
    * Created on the first GET_PARSER call under a lock on Record.class, then reused.
    */
   public static volatile Parser<Record> PARSER;
   public static final Record DEFAULT_INSTANCE = new Record();
   public int bitField;
   public Timestamp detail;
   public String label = "";
   public ByteString payload = ByteString.EMPTY;
   /**
    * Starts as the shared emptyProtobufList(). Tag 26 replaces it before adding whenever it is not
    * modifiable.
    */
   public Internal.ProtobufList<Batch2> items = emptyProtobufList();

   static {
      // Freezes the items list of the shared default instance through the MAKE_IMMUTABLE case.
      DEFAULT_INSTANCE.makeImmutable();
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Fields are emitted in number order 1 to 4. An empty label is left out, which a reader sees
      // as the default empty string.
      if (!this.label.isEmpty()) {
         output.writeString(1, this.label);
      }

      // An empty payload is not written, and getSerializedSize() skips it the same way.
      if (!this.payload.isEmpty()) {
         output.writeBytes(2, this.payload);
      }

      for (int index = 0; index < this.items.size(); index++) {
         // Each item gets its own tag and length prefix, so three items mean three field-3
         // records.
         output.writeMessage(3, this.items.get(index));
      }

      Timestamp detail = this.detail;
      if (detail != null) {
         output.writeMessage(4, detail);
      }
   }

   @Override
   public int getSerializedSize() {
      int cached = this.memoizedSerializedSize;
      if (cached != -1) {
         return cached;
      }

      int size;
      if (!this.label.isEmpty()) {
         // A label costs its tag, its length and its UTF-8 bytes, so "ab" gives 1 + 1 + 2 = 4.
         size = CodedOutputStream.computeStringSize(1, this.label) + 0;
      } else {
         size = 0;
      }

      if (!this.payload.isEmpty()) {
         size += CodedOutputStream.computeBytesSize(2, this.payload);
      }

      for (int index = 0; index < this.items.size(); index++) {
         size += CodedOutputStream.computeMessageSize(3, this.items.get(index));
      }

      Timestamp detail = this.detail;
      if (detail != null) {
         size += CodedOutputStream.computeMessageSize(4, detail);
      }

      // The total is cached, so later calls return it without walking the fields again.
      this.memoizedSerializedSize = size;
      return size;
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      boolean done = false;
      switch (method) {
         case IS_INITIALIZED:
            return DEFAULT_INSTANCE;
         case VISIT: {
            GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
            Record other = (Record) arg1;
            // The visitor is told whether each side is set, judged by non-emptiness, so a merge
            // keeps this label when the other one is empty.
            this.label = visitor.visitString(!this.label.isEmpty(), this.label, !other.label.isEmpty(), other.label);
            // Payload counts as set when it is not the ByteString.EMPTY instance.
            this.payload = visitor.visitByteString(this.payload != ByteString.EMPTY, this.payload, other.payload != ByteString.EMPTY, other.payload);
            // For a merge, the other list's items are appended after this one's.
            this.items = visitor.visitList(this.items, other.items);
            this.detail = visitor.visitMessage(this.detail, other.detail);
            if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
               this.bitField |= other.bitField;
            }

            return this;
         }
         case MERGE_FROM_STREAM: {
            CodedInputStream input = (CodedInputStream) arg0;
            ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;

            while (!done) {
               try {
                  // Each tag is the field number times 8 plus the wire type, so 10, 18, 26 and 34
                  // are fields 1 to 4, each length-delimited.
                  int tag = input.readTag();
                  if (tag == 0) {
                     done = true;
                  } else if (tag == 10) {
                     // Bytes that are not valid UTF-8 raise InvalidProtocolBufferException instead
                     // of being decoded loosely.
                     this.label = input.readStringRequireUtf8();
                  } else if (tag == 18) {
                     // A later payload occurrence replaces an earlier one rather than being
                     // appended to it.
                     this.payload = input.readBytes();
                  } else if (tag == 26) {
                     if (!this.items.isModifiable()) {
                        this.items = mutableCopy(this.items);
                     }

                     this.items.add(input.readMessage(Batch2.DEFAULT_INSTANCE.getParserForType(), registry));
                  } else if (tag == 34) {
                     GeneratedMessageLite.Builder builder;
                     // A second detail occurrence is merged into the first through its builder
                     // rather than replacing it.
                     if (this.detail != null) {
                        builder = this.detail.toBuilder();
                     } else {
                        builder = null;
                     }

                     this.detail = input.readMessage(Timestamp.parser(), registry);
                     if (builder != null) {
                        builder.mergeFrom(this.detail);
                        this.detail = (Timestamp) builder.buildPartial();
                     }
                  } else if (!input.skipField(tag)) {
                     // An end-group tag makes skipField return false and stops reading. Other
                     // unknown fields are skipped.
                     done = true;
                  }
               } catch (InvalidProtocolBufferException e) {
                  throw new RuntimeException(e);
               } catch (IOException e) {
                  throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
               }
            }
            break;
         }
         case MAKE_IMMUTABLE:
            this.items.makeImmutable();
            // Making items immutable makes the next add replace it before writing to it.
            return null;
         case NEW_MUTABLE_INSTANCE:
            return new Record();
         case NEW_BUILDER:
            return new Record.Builder(null);
         case GET_DEFAULT_INSTANCE:
            break;
         case GET_PARSER:
            // Double-checked under the class lock, so only one parser is stored even when threads
            // race on the first call.
            if (PARSER == null) {
               synchronized (Record.class) {
                  if (PARSER == null) {
                     PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  }
               }
            }
            return PARSER;
         default:
            throw new UnsupportedOperationException();
      }

      return DEFAULT_INSTANCE;
   }

   /**
    * Starts from DEFAULT_INSTANCE whatever switch map is passed. NEW_BUILDER passes null here.
    */
   public static final class Builder extends GeneratedMessageLite.Builder<Record, Record.Builder> implements RecordOrBuilder {
      public Builder(RecordSwitchMap switchMap) {
         super(Record.DEFAULT_INSTANCE);
      }
   }
}
