/*
 * A protobuf-lite message carrying one string field. setStringValue and the Builder fill
 * stringValue. getSerializedSize and writeTo emit it as field 17 only when it is non-empty.
 * dynamicMethod merges it from a stream or from another Value through a visitor. DEFAULT_INSTANCE
 * is frozen at class load and is the start point for every Builder and for the lazily made PARSER.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Firestore's Value message, the one message that Batch holds as its items (field 1), Batch2 as
 * its entries (field 2) and Settings as the values of its properties map (field 2). Of Value's
 * oneof only string_value (field 17, tag 138) is written here; an empty string counts as unset and
 * is not written.
 */
public final class Value extends GeneratedMessageLite<Value, Value.Builder> implements MessageLiteOrBuilder {
   public static volatile Parser<Value> PARSER;
   public static final Value DEFAULT_INSTANCE = new Value();
   public String stringValue = "";

   static {
      DEFAULT_INSTANCE.makeImmutable();
   }

   public final void setStringValue(String stringValue) {
      // Rejecting null keeps stringValue non-null, so the isEmpty calls in sizing, writing and
      // visiting never throw.
      if (stringValue == null) {
         throw new NullPointerException();
      }
      this.stringValue = stringValue;
   }

   @Override
   public int getSerializedSize() {
      // The value -1 means not yet computed; any other value is the size cached by an earlier
      // call.
      int cached = this.memoizedSerializedSize;
      if (cached != -1) {
         return cached;
      }

      int size = 0;
      if (!this.stringValue.isEmpty()) {
         // Tag 138 takes a two-byte varint, followed by a length varint and the UTF-8 bytes. For
         // example, "abc" gives 2 + 1 + 3 = 6.
         size = CodedOutputStream.computeStringSize(17, this.stringValue);
      }

      this.memoizedSerializedSize = size;
      return size;
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      if (!this.stringValue.isEmpty()) {
         output.writeString(17, this.stringValue);
      }
   }

   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case IS_INITIALIZED:
            return DEFAULT_INSTANCE;
         case VISIT: {
            Visitor visitor = (Visitor) arg0;
            Value other = (Value) arg1;
            // Each side counts as present only when its string is non-empty. A merging visitor
            // keeps other's string when it is present and keeps this one otherwise.
            this.stringValue = visitor.visitString(!this.stringValue.isEmpty(), this.stringValue, !other.stringValue.isEmpty(), other.stringValue);
            return this;
         }
         case MERGE_FROM_STREAM: {
            CodedInputStream input = (CodedInputStream) arg0;
            boolean done = false;
            while (!done) {
               try {
                  int tag = input.readTag();
                  if (tag == 0) {
                     done = true;
                  } else if (tag == 138) {
                     // Invalid UTF-8 throws InvalidProtocolBufferException. If the field appears
                     // more than once, the last value read wins.
                     this.stringValue = input.readStringRequireUtf8();
                  } else if (!input.skipField(tag)) {
                     done = true;
                  }
               } catch (InvalidProtocolBufferException e) {
                  throw new RuntimeException(e);
               } catch (IOException e) {
                  // dynamicMethod cannot throw the checked IOException, so it is wrapped as
                  // InvalidProtocolBufferException inside a RuntimeException.
                  throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
               }
            }
            return DEFAULT_INSTANCE;
         }
         case MAKE_IMMUTABLE:
            return null;
         case NEW_MUTABLE_INSTANCE:
            return new Value();
         case NEW_BUILDER:
            return new Value.Builder();
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            // Double-checked creation on the volatile field builds at most one parser, and readers
            // after that skip the lock.
            if (PARSER == null) {
               synchronized (Value.class) {
                  if (PARSER == null) {
                     PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  }
               }
            }
            return PARSER;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static final class Builder extends GeneratedMessageLite.Builder<Value, Value.Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(Value.DEFAULT_INSTANCE);
      }

      public Value.Builder setStringValue(String stringValue) {
         // copyOnWrite gives the builder its own mutable instance before the change, so the frozen
         // DEFAULT_INSTANCE it starts from is never altered.
         this.copyOnWrite();
         this.instance.setStringValue(stringValue);
         return this;
      }
   }
}
