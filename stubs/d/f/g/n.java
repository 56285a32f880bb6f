package d.f.g;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Thin class under the short name d.f.g.n: wraps com.google.protobuf.ExtensionRegistryLite of the
 * served protobuf-lite 3.0.1, so q can hand the registry to the messages' MERGE_FROM_STREAM and
 * j_2/B can hand it back to the library. It has no members of its own.
 */
public final class n {
   final ExtensionRegistryLite registry;

   n(ExtensionRegistryLite registry) {
      this.registry = registry;
   }
}
