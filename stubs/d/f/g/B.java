package d.f.g;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * Thin class under the short name d.f.g.B: wraps com.google.protobuf.MapEntryLite of the served
 * protobuf-lite 3.0.1. The constructor is MapEntryLite.newDefaultInstance; each a(...) hands the call
 * on to the public MapEntryLite member named beside it, unwrapping l_2, j_2 and n.
 */
public final class B<K, V> {
   private final MapEntryLite<K, V> entry;

   /** MapEntryLite.newDefaultInstance(keyType, defaultKey, valueType, defaultValue). */
   public B(WireFormat.FieldType keyType, K defaultKey, WireFormat.FieldType valueType, V defaultValue) {
      this.entry = MapEntryLite.newDefaultInstance(keyType, defaultKey, valueType, defaultValue);
   }

   /** computeMessageSize(int, K, V). */
   public int a(int fieldNumber, K key, V value) {
      return entry.computeMessageSize(fieldNumber, key, value);
   }

   /** serializeTo(CodedOutputStream, int, K, V). */
   public void a(l_2 output, int fieldNumber, K key, V value) throws IOException {
      entry.serializeTo(output.output, fieldNumber, key, value);
   }

   /** parseInto(MapFieldLite, CodedInputStream, ExtensionRegistryLite). */
   public void a(MapFieldLite<K, V> map, j_2 input, n registry) throws IOException {
      entry.parseInto(map, input.input, registry.registry);
   }
}
