package d.f.g;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Thin class under the short name d.f.g.j_2: wraps com.google.protobuf.CodedInputStream of the served
 * protobuf-lite 3.0.1 (q hands it to the messages' MERGE_FROM_STREAM). Each member hands the call on
 * to the public CodedInputStream member named beside it; nothing is read here.
 */
public final class j_2 {
   final CodedInputStream input;

   j_2(CodedInputStream input) {
      this.input = input;
   }

   /** readTag(). */
   public int k() throws IOException {
      return input.readTag();
   }

   /** readStringRequireUtf8(). */
   public String j() throws IOException {
      return input.readStringRequireUtf8();
   }

   /** readBytes(). */
   public ByteString c() throws IOException {
      return input.readBytes();
   }

   /** readRawVarint32(), which is also readInt32(). */
   public int g() throws IOException {
      return input.readRawVarint32();
   }

   /** readInt64() (used by Q). */
   public long readInt64() throws IOException {
      return input.readInt64();
   }

   /** readRawLittleEndian64(). */
   public long f() throws IOException {
      return input.readRawLittleEndian64();
   }

   /** getBytesUntilLimit(). */
   public int a() {
      return input.getBytesUntilLimit();
   }

   /** pushLimit(int): returns the old limit. */
   public int b(int byteLimit) throws IOException {
      return input.pushLimit(byteLimit);
   }

   /** popLimit(int). */
   public void popLimit(int oldLimit) {
      input.popLimit(oldLimit);
   }

   /** skipField(int). */
   public boolean f(int tag) throws IOException {
      return input.skipField(tag);
   }

   /** readMessage(Parser, ExtensionRegistryLite). */
   public <T extends MessageLite> T a(Parser<T> parser, n registry) throws IOException {
      return input.readMessage(parser, registry.registry);
   }
}
