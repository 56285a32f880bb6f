/*
 * Holds a message with a name, a string-keyed map of Value messages and two optional Timestamps,
 * written as fields 1 to 4 in number order. The map lives in a MapFieldLite that starts shared and
 * empty and is copied before any change, either through mutablePropertiesMap from the builder's
 * putProperties or inside the stream parser. Size and output walk the same parts in the same way,
 * with each map entry encoded through the holder's MapEntryLite as its own field-2 record. The
 * static helpers and setters refuse null before changing the instance.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

/**
 * Message with a name (field 1), a map of properties (field 2) and two Timestamp values, metadata
 * (field 3) and extra (field 4). An empty name and null messages are not written.
 */
public final class Settings extends GeneratedMessageLite<Settings, Settings.Builder> implements SettingsOrBuilder2 {
   /**
    * Set once, under a lock on Settings.class, by GET_PARSER.
    */
   public static volatile Parser<Settings> PARSER;
   public static final Settings DEFAULT_INSTANCE = new Settings();
   public int bitField;
   public Timestamp metadata;
   public Timestamp extra;
   /**
    * Starts as the shared MapFieldLite.emptyMapField() instance, so every mutation first passes the
    * isMutable check in mutablePropertiesMap or the parser.
    */
   public MapFieldLite<String, Value> properties = MapFieldLite.emptyMapField();
   public String name = "";

   static {
      // Freezes the default instance's map through the MAKE_IMMUTABLE case, so a put has to copy
      // the map first.
      DEFAULT_INSTANCE.makeImmutable();
   }

   /**
    * Passes straight to setName, so a null name throws NullPointerException and the field is left
    * unchanged.
    */
   public static void applyName(Settings settings, String name) {
      settings.setName(name);
   }

   /**
    * The same holds for extra: null throws before anything is assigned.
    */
   public static void applyExtra(Settings settings, Timestamp extra) {
      settings.setExtra(extra);
   }

   /**
    * Replaces the map with properties.mutableCopy() whenever it is not mutable, so a put never
    * reaches the shared default map or one that MAKE_IMMUTABLE has made immutable.
    */
   public static Map mutablePropertiesMap(Settings settings) {
      MapFieldLite properties = settings.properties;
      if (!properties.isMutable()) {
         settings.properties = properties.mutableCopy();
      }

      return settings.properties;
   }

   /**
    * Null is refused before assignment. The field otherwise starts as null, and a null extra makes
    * both size and output skip field 4.
    */
   public final void setExtra(Timestamp extra) {
      if (extra == null) {
         throw new NullPointerException();
      }
      this.extra = extra;
   }

   /**
    * Null is refused because getSerializedSize() and the writer call name.isEmpty() without a null
    * check.
    */
   public final void setName(String name) {
      if (name == null) {
         throw new NullPointerException();
      }
      this.name = name;
   }

   @Override
   public int getSerializedSize() {
      int cached = this.memoizedSerializedSize;
      if (cached != -1) {
         return cached;
      }

      int size = 0;
      // An empty name is left out. "abc" would cost 1 tag byte, 1 length byte and 3 bytes of text,
      // 5 in all.
      if (!this.name.isEmpty()) {
         size = 0 + CodedOutputStream.computeStringSize(1, this.name);
      }

      // Each entry is sized as a field-2 record holding a nested key and value. The order of the
      // entries does not change the total.
      for (Map.Entry<String, Value> entry : this.properties.entrySet()) {
         size += FieldsDefaultEntryHolder.DEFAULT_ENTRY.computeMessageSize(2, entry.getKey(), entry.getValue());
      }

      Timestamp metadata = this.metadata;
      if (metadata != null) {
         size += CodedOutputStream.computeMessageSize(3, metadata == null ? Timestamp.getDefaultInstance() : metadata);
      }

      Timestamp extra = this.extra;
      if (extra != null) {
         size += CodedOutputStream.computeMessageSize(4, extra);
      }

      // Cached so later calls skip the walk. The value -1, checked above, means not yet computed.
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
            Settings other = (Settings) arg1;
            // A name counts as set when it is non-empty, so merging keeps this name unless the
            // other one is non-empty.
            this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
            // Merging puts the other map's entries into this one, so a key present on both sides
            // takes the other message's value.
            this.properties = visitor.visitMap(this.properties, other.properties);
            this.metadata = visitor.visitMessage(this.metadata, other.metadata);
            this.extra = visitor.visitMessage(this.extra, other.extra);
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
                  // Tags 10, 18, 26 and 34 are fields 1 to 4 with the length-delimited wire type,
                  // since each tag is the field number times 8 plus 2.
                  int tag = input.readTag();
                  if (tag == 0) {
                     done = true;
                  } else if (tag == 10) {
                     // Invalid UTF-8 raises InvalidProtocolBufferException. A later name replaces
                     // an earlier one.
                     this.name = input.readStringRequireUtf8();
                  } else if (tag == 18) {
                     if (!this.properties.isMutable()) {
                        this.properties = this.properties.mutableCopy();
                     }

                     // Reads one key and value pair and puts it in the map, so a key seen twice
                     // keeps the last value read.
                     FieldsDefaultEntryHolder.DEFAULT_ENTRY.parseInto(this.properties, input, registry);
                  } else if (tag == 26) {
                     GeneratedMessageLite.Builder builder;
                     // A repeated metadata field is merged into the existing value through its
                     // builder instead of replacing it.
                     if (this.metadata != null) {
                        builder = this.metadata.toBuilder();
                     } else {
                        builder = null;
                     }

                     this.metadata = input.readMessage(Timestamp.parser(), registry);
                     if (builder != null) {
                        builder.mergeFrom(this.metadata);
                        this.metadata = (Timestamp) builder.buildPartial();
                     }
                  } else if (tag == 34) {
                     GeneratedMessageLite.Builder builder;
                     // The same merge rule applies to extra.
                     if (this.extra != null) {
                        builder = this.extra.toBuilder();
                     } else {
                        builder = null;
                     }

                     this.extra = input.readMessage(Timestamp.parser(), registry);
                     if (builder != null) {
                        builder.mergeFrom(this.extra);
                        this.extra = (Timestamp) builder.buildPartial();
                     }
                  } else if (!input.skipField(tag)) {
                     // Stops on an end-group tag, where skipField returns false. Other unknown
                     // fields are skipped.
                     done = true;
                  }
               } catch (InvalidProtocolBufferException e) {
                  throw new RuntimeException(e);
               } catch (IOException e) {
                  // The IOException is rewrapped in InvalidProtocolBufferException so both catch paths
                  // surface the same cause type.
                  throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
               }
            }
            // Falls through to the final return. The parsed state is held in this instance.
            break;
         }
         case MAKE_IMMUTABLE:
            // Makes the map immutable, so the next put or parse of field 2 replaces it via
            // properties.mutableCopy() first.
            this.properties.makeImmutable();
            return null;
         case NEW_MUTABLE_INSTANCE:
            return new Settings();
         case NEW_BUILDER:
            return new Settings.Builder(null);
         case GET_DEFAULT_INSTANCE:
            break;
         case GET_PARSER:
            // Double-checked locking on the volatile field keeps to one parser across threads.
            if (PARSER == null) {
               synchronized (Settings.class) {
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

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      if (!this.name.isEmpty()) {
         output.writeString(1, this.name);
      }

      // Entries are written in the map's iteration order, each as a separate field-2 record.
      for (Map.Entry<String, Value> entry : this.properties.entrySet()) {
         FieldsDefaultEntryHolder.DEFAULT_ENTRY.serializeTo(output, 2, entry.getKey(), entry.getValue());
      }

      Timestamp metadata = this.metadata;
      if (metadata != null) {
         output.writeMessage(3, metadata == null ? Timestamp.getDefaultInstance() : metadata);
      }

      Timestamp extra = this.extra;
      if (extra != null) {
         output.writeMessage(4, extra);
      }
   }

   /**
    * Edits its own Settings instance, and putProperties is its only setter.
    */
   public static final class Builder extends GeneratedMessageLite.Builder<Settings, Settings.Builder> implements SettingsOrBuilder2 {
      public Builder() {
         super(Settings.DEFAULT_INSTANCE);
      }

      /**
       * Like the no-argument constructor, it starts from DEFAULT_INSTANCE. NEW_BUILDER passes null
       * here.
       */
      public Builder(InvokeSwitchMapAlt switchMap) {
         super(Settings.DEFAULT_INSTANCE);
      }

      public Settings.Builder putProperties(String key, Value value) {
         if (key == null) {
            throw new NullPointerException();
         }
         if (value == null) {
            throw new NullPointerException();
         }
         // Both arguments are checked before this.copyOnWrite() and the put, so a null leaves the
         // builder untouched.
         this.copyOnWrite();
         Settings.mutablePropertiesMap(this.instance).put(key, value);
         return this;
      }
   }

   /**
    * Keeps the entry codec in its own nested class, so the codec is built on the first use of
    * DEFAULT_ENTRY rather than when Settings loads.
    */
   private static final class FieldsDefaultEntryHolder {
      public static final MapEntryLite<String, Value> DEFAULT_ENTRY;

      static {
         WireFormat.FieldType keyType = WireFormat.FieldType.STRING;
         WireFormat.FieldType valueType = WireFormat.FieldType.MESSAGE;
         Value defaultValue = Value.DEFAULT_INSTANCE;
         // Entries pair a string key with a message value. "" and Value.DEFAULT_INSTANCE
         // are the entry defaults.
         DEFAULT_ENTRY = MapEntryLite.newDefaultInstance(keyType, "", valueType, defaultValue);
      }
   }
}
