package d.f.g;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Thin class under the short name d.f.g.q: com.google.protobuf.GeneratedMessageLite of the served
 * protobuf-lite 3.0.1. The messages of app.messages and app.proto that are written against the short
 * names extend it. Each member hands the call on to the public or protected member of
 * GeneratedMessageLite that it stands for; no library logic is kept here.
 *
 * The short-named message methods a(l_2) (writeTo), c() (getSerializedSize) and
 * a(MethodToInvoke, Object, Object) (dynamicMethod) are what the messages implement; the real
 * members call them, handing the stream, registry and visitor over in the wrappers l_2, j_2, n and
 * q.Visitor. MethodToInvoke is GeneratedMessageLite's own enum (inherited).
 */
public abstract class q<M extends q<M, B>, B extends q.Builder<M, B>> extends GeneratedMessageLite<M, B> {

   /** writeTo(CodedOutputStream), with the stream wrapped in l_2. */
   public abstract void a(l_2 output) throws IOException;

   /** getSerializedSize(). */
   public abstract int c();

   /** dynamicMethod(MethodToInvoke, Object, Object), with visitor, stream and registry wrapped. */
   public abstract Object a(MethodToInvoke method, Object arg0, Object arg1);

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      a(new l_2(output));
   }

   @Override
   public int getSerializedSize() {
      return c();
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      if (method == MethodToInvoke.VISIT) {
         return a(method, Visitor.of((GeneratedMessageLite.Visitor) arg0), arg1);
      }
      if (method == MethodToInvoke.MERGE_FROM_STREAM) {
         return a(method, new j_2((CodedInputStream) arg0), new n((ExtensionRegistryLite) arg1));
      }
      return a(method, arg0, arg1);
   }

   /** makeImmutable(). */
   protected final void g() {
      makeImmutable();
   }

   /** getParserForType(). */
   public final Parser<M> f() {
      return getParserForType();
   }

   /** toBuilder(). */
   public final B i() {
      return toBuilder();
   }

   /** mutableCopy(ProtobufList). */
   protected static <E> Internal.ProtobufList<E> a(Internal.ProtobufList<E> list) {
      return mutableCopy(list);
   }

   /** mutableCopy(IntList). */
   protected static Internal.IntList a(Internal.IntList list) {
      return mutableCopy(list);
   }

   /** GeneratedMessageLite.Builder. */
   public abstract static class Builder<M extends q<M, B>, B extends q.Builder<M, B>>
         extends GeneratedMessageLite.Builder<M, B> {
      protected Builder(M defaultInstance) {
         super(defaultInstance);
      }

      /** copyOnWrite(). */
      protected final void e() {
         copyOnWrite();
      }

      /** buildPartial(). */
      public final M d() {
         return buildPartial();
      }
   }

   /** GeneratedMessageLite.DefaultInstanceBasedParser, typed as the short-named Parser G. */
   public static class DefaultInstanceBasedParser<T extends q<T, ?>>
         extends GeneratedMessageLite.DefaultInstanceBasedParser<T> implements G<T> {
      public DefaultInstanceBasedParser(T defaultInstance) {
         super(defaultInstance);
      }
   }

   /** Wraps a GeneratedMessageLite.Visitor; each a(...) is the visitX of that argument type. */
   public static class Visitor {
      private final GeneratedMessageLite.Visitor visitor;

      Visitor(GeneratedMessageLite.Visitor visitor) {
         this.visitor = visitor;
      }

      /** The merge visitor is always handed over as the one MergeFromVisitor.a, so it can be told by identity. */
      static Visitor of(GeneratedMessageLite.Visitor visitor) {
         return visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE ? MergeFromVisitor.a : new Visitor(visitor);
      }

      /** visitString. */
      public String a(boolean minePresent, String mine, boolean otherPresent, String other) {
         return visitor.visitString(minePresent, mine, otherPresent, other);
      }

      /** visitByteString. */
      public ByteString a(boolean minePresent, ByteString mine, boolean otherPresent, ByteString other) {
         return visitor.visitByteString(minePresent, mine, otherPresent, other);
      }

      /** visitDouble. */
      public double a(boolean minePresent, double mine, boolean otherPresent, double other) {
         return visitor.visitDouble(minePresent, mine, otherPresent, other);
      }

      /** visitMessage. */
      public <T extends MessageLite> T a(T mine, T other) {
         return visitor.visitMessage(mine, other);
      }

      /** visitList. */
      public <T> Internal.ProtobufList<T> a(Internal.ProtobufList<T> mine, Internal.ProtobufList<T> other) {
         return visitor.visitList(mine, other);
      }

      /** visitIntList. */
      public Internal.IntList a(Internal.IntList mine, Internal.IntList other) {
         return visitor.visitIntList(mine, other);
      }

      /** visitMap. */
      public <K, V> MapFieldLite<K, V> a(MapFieldLite<K, V> mine, MapFieldLite<K, V> other) {
         return visitor.visitMap(mine, other);
      }

      /** visitLong (used by Q). */
      public long visitLong(boolean minePresent, long mine, boolean otherPresent, long other) {
         return visitor.visitLong(minePresent, mine, otherPresent, other);
      }

      /** visitInt (used by Q). */
      public int visitInt(boolean minePresent, int mine, boolean otherPresent, int other) {
         return visitor.visitInt(minePresent, mine, otherPresent, other);
      }
   }

   /** GeneratedMessageLite.MergeFromVisitor; a is INSTANCE. */
   public static final class MergeFromVisitor extends Visitor {
      public static final MergeFromVisitor a = new MergeFromVisitor();

      private MergeFromVisitor() {
         super(GeneratedMessageLite.MergeFromVisitor.INSTANCE);
      }
   }
}
