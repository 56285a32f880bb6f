package app.messages;

import java.io.IOException;

/**
 * Firestore's Value message, the one message that Batch holds as its items (field 1), Batch2 as
 * its entries (field 2) and Settings as the values of its properties map (field 2). Of Value's
 * oneof only string_value (field 17, tag 138) is written here; an empty string counts as unset and
 * is not written.
 */
public final class Value extends d.f.g.q<Value, Value.Builder> implements d.f.g.E {
   public static volatile d.f.g.G<Value> PARSER;
   public static final Value DEFAULT_INSTANCE = new Value();
   public String stringValue = "";

   static {
      DEFAULT_INSTANCE.g();
   }

   public final void setStringValue(String stringValue) {
      if (stringValue == null) {
         throw new NullPointerException();
      }
      this.stringValue = stringValue;
   }

   @Override
   public int c() {
      int cached = this.memoizedSerializedSize;
      if (cached != -1) {
         return cached;
      }

      int size = 0;
      if (!this.stringValue.isEmpty()) {
         size = d.f.g.l_2.a(17, this.stringValue);
      }

      this.memoizedSerializedSize = size;
      return size;
   }

   @Override
   public void a(d.f.g.l_2 output) throws IOException {
      if (!this.stringValue.isEmpty()) {
         output.b(17, this.stringValue);
      }
   }

   @Override
   public final Object a(d.f.g.q.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case IS_INITIALIZED:
            return DEFAULT_INSTANCE;
         case VISIT: {
            d.f.g.q.Visitor visitor = (d.f.g.q.Visitor) arg0;
            Value other = (Value) arg1;
            this.stringValue = visitor.a(!this.stringValue.isEmpty(), this.stringValue, !other.stringValue.isEmpty(), other.stringValue);
            return this;
         }
         case MERGE_FROM_STREAM: {
            d.f.g.j_2 input = (d.f.g.j_2) arg0;
            boolean done = false;
            while (!done) {
               try {
                  int tag = input.k();
                  if (tag == 0) {
                     done = true;
                  } else if (tag == 138) {
                     this.stringValue = input.j();
                  } else if (!input.f(tag)) {
                     done = true;
                  }
               } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                  throw new RuntimeException(e);
               } catch (IOException e) {
                  throw new RuntimeException(new d.f.g.w(e.getMessage()));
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
            if (PARSER == null) {
               synchronized (Value.class) {
                  if (PARSER == null) {
                     PARSER = new d.f.g.q.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  }
               }
            }
            return PARSER;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static final class Builder extends d.f.g.q.Builder<Value, Value.Builder> implements d.f.g.E {
      public Builder() {
         super(Value.DEFAULT_INSTANCE);
      }

      public Value.Builder setStringValue(String stringValue) {
         this.e();
         this.instance.setStringValue(stringValue);
         return this;
      }
   }
}
