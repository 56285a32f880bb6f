package d.f.g;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;

import java.io.IOException;

/**
 * Thin class under the short name d.f.g.l_2: wraps com.google.protobuf.CodedOutputStream of the
 * served protobuf-lite 3.0.1 (q hands it to the messages' a(l_2), their writeTo). Each member hands
 * the call on to the public CodedOutputStream member named beside it; nothing is encoded here.
 */
public final class l_2 {
   final CodedOutputStream output;

   l_2(CodedOutputStream output) {
      this.output = output;
   }

   /** writeMessage(int, MessageLite). */
   public void b(int fieldNumber, MessageLite value) throws IOException {
      output.writeMessage(fieldNumber, value);
   }

   /** writeString(int, String). */
   public void b(int fieldNumber, String value) throws IOException {
      output.writeString(fieldNumber, value);
   }

   /** writeBytes(int, ByteString). */
   public void b(int fieldNumber, ByteString value) throws IOException {
      output.writeBytes(fieldNumber, value);
   }

   /** writeInt32(int, int). */
   public void c(int fieldNumber, int value) throws IOException {
      output.writeInt32(fieldNumber, value);
   }

   /** writeInt64(int, long) (used by Q). */
   public void writeInt64(int fieldNumber, long value) throws IOException {
      output.writeInt64(fieldNumber, value);
   }

   /** writeDouble(int, double). */
   public void a(int fieldNumber, double value) throws IOException {
      output.writeDouble(fieldNumber, value);
   }

   /** computeMessageSize(int, MessageLite). */
   public static int a(int fieldNumber, MessageLite value) {
      return CodedOutputStream.computeMessageSize(fieldNumber, value);
   }

   /** computeStringSize(int, String). */
   public static int a(int fieldNumber, String value) {
      return CodedOutputStream.computeStringSize(fieldNumber, value);
   }

   /** computeBytesSize(int, ByteString). */
   public static int a(int fieldNumber, ByteString value) {
      return CodedOutputStream.computeBytesSize(fieldNumber, value);
   }

   /** computeInt64Size(int, long) (used by Q). */
   public static int computeInt64Size(int fieldNumber, long value) {
      return CodedOutputStream.computeInt64Size(fieldNumber, value);
   }

   /** computeInt32Size(int, int) (used by Q). */
   public static int computeInt32Size(int fieldNumber, int value) {
      return CodedOutputStream.computeInt32Size(fieldNumber, value);
   }

   /** computeStringSizeNoTag(String). */
   public static int a(String value) {
      return CodedOutputStream.computeStringSizeNoTag(value);
   }

   /** computeInt32SizeNoTag(int). */
   public static int b(int value) {
      return CodedOutputStream.computeInt32SizeNoTag(value);
   }

   /** computeTagSize(int). */
   public static int e(int fieldNumber) {
      return CodedOutputStream.computeTagSize(fieldNumber);
   }

   /** computeDoubleSizeNoTag(double). */
   public static int a(double value) {
      return CodedOutputStream.computeDoubleSizeNoTag(value);
   }
}
