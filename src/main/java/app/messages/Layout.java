/*
 * Defines a message with an optional Settings header in field 1 and two repeated int32 lists, ids
 * in field 5 and extraIds in field 6. Its size is the sum of the tag and varint bytes of each
 * part, cached in memoizedSerializedSize, which writeTo also fills before it emits the header,
 * then every id, then every extra id, each as its own tagged varint. The stream parser in
 * dynamicMethod accepts both the one-value and the packed encodings of the lists, and it merges a
 * repeated header into the one already held. The lists stay on the shared empty list until the
 * first add.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

public final class Layout extends GeneratedMessageLite<Layout, Layout.Builder> implements LayoutOrBuilder {
   /**
    * Created lazily by GET_PARSER under a lock on Layout.class. It is volatile so that a thread
    * that sees it non-null also sees the finished parser.
    */
   public static volatile Parser<Layout> PARSER;
   public static final Layout DEFAULT_INSTANCE = new Layout();
   public int bitField;
   public Settings header;
   public Internal.IntList ids;
   /**
    * Both lists start as the same shared emptyIntList() instance. Every add checks whether the list
    * is modifiable and replaces the list first when it is not.
    */
   public Internal.IntList extraIds = ids = emptyIntList();

   static {
      // Freezes both lists of the shared default instance through the MAKE_IMMUTABLE case, so code
      // holding that instance cannot add to its lists in place.
      DEFAULT_INSTANCE.makeImmutable();
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Computes and caches the serialized size before writing.
      int cached = this.memoizedSerializedSize;
      if (cached == -1) {
         Settings header = this.header;
         // A header costs its tag, its length prefix and its body, so a header with 3 body bytes
         // gives 1 + 1 + 3 = 5.
         int headerSize = header != null ? CodedOutputStream.computeMessageSize(1, header) + 0 : 0;
         int idsSize = 0;
         for (int index = 0; index < this.ids.size(); index++) {
            // Values are counted without tags here. A value below 128 takes 1 byte, 300 takes 2,
            // and any negative int32 takes 10 because it is sign-extended to 64 bits.
            idsSize += CodedOutputStream.computeInt32SizeNoTag(this.ids.getInt(index));
         }

         // Adds one tag byte per id, since field 5 with the varint wire type encodes as the single
         // byte 40. Ids [1, 300] thus give 2 + (1 + 2) = 5 bytes.
         int size = this.getIdsList().size() * 1 + (headerSize + idsSize);
         int extraIdsSize = 0;
         for (int index = 0; index < this.extraIds.size(); index++) {
            extraIdsSize += CodedOutputStream.computeInt32SizeNoTag(this.extraIds.getInt(index));
         }

         this.memoizedSerializedSize = this.getExtraIdsList().size() * 1 + (size + extraIdsSize);
      }

      Settings header = this.header;
      if (header != null) {
         output.writeMessage(1, header == null ? Settings.DEFAULT_INSTANCE : header);
      }

      for (int index = 0; index < this.ids.size(); index++) {
         output.writeInt32(5, this.ids.getInt(index));
      }

      for (int index = 0; index < this.extraIds.size(); index++) {
         output.writeInt32(6, this.extraIds.getInt(index));
      }
   }

   @Override
   public int getSerializedSize() {
      int cached = this.memoizedSerializedSize;
      if (cached != -1) {
         return cached;
      }

      Settings header = this.header;
      int headerSize = header != null ? CodedOutputStream.computeMessageSize(1, header) + 0 : 0;
      int idsSize = 0;
      for (int index = 0; index < this.ids.size(); index++) {
         idsSize += CodedOutputStream.computeInt32SizeNoTag(this.ids.getInt(index));
      }

      int size = this.ids.size() * 1 + (headerSize + idsSize);
      int extraIdsSize = 0;
      for (int index = 0; index < this.extraIds.size(); index++) {
         extraIdsSize += CodedOutputStream.computeInt32SizeNoTag(this.extraIds.getInt(index));
      }

      return this.memoizedSerializedSize = this.extraIds.size() * 1 + (size + extraIdsSize);
   }

   public List<Integer> getExtraIdsList() {
      return this.extraIds;
   }

   public List<Integer> getIdsList() {
      return this.ids;
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      boolean done = false;
      switch (method) {
         case IS_INITIALIZED:
            return DEFAULT_INSTANCE;
         case VISIT: {
            GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
            Layout other = (Layout) arg1;
            // Each field is combined by the visitor. For a merge the library's rules apply: lists
            // are concatenated and a header set on both sides is merged.
            this.header = visitor.visitMessage(this.header, other.header);
            this.ids = visitor.visitIntList(this.ids, other.ids);
            this.extraIds = visitor.visitIntList(this.extraIds, other.extraIds);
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
                  // Each tag is the field number times 8 plus the wire type. So 10 is field 1
                  // length-delimited, 40 and 42 are field 5 as a single varint or as a packed run,
                  // and 48 and 50 are the same pair for field 6.
                  int tag = input.readTag();
                  if (tag == 0) {
                     done = true;
                  } else if (tag == 10) {
                     GeneratedMessageLite.Builder builder;
                     // When a header already exists, the new one is parsed alone and then merged
                     // into a builder of the old one. Fields from both occurrences therefore
                     // combine, instead of the later header replacing the earlier.
                     if (this.header != null) {
                        builder = this.header.toBuilder();
                     } else {
                        builder = null;
                     }

                     this.header = input.readMessage(Settings.DEFAULT_INSTANCE.getParserForType(), registry);
                     if (builder != null) {
                        builder.mergeFrom(this.header);
                        this.header = (Settings) builder.buildPartial();
                     }
                  } else if (tag == 40) {
                     // The list may still be the shared empty list or one frozen by
                     // MAKE_IMMUTABLE, so it is copied before the add.
                     if (!this.ids.isModifiable()) {
                        this.ids = mutableCopy(this.ids);
                     }

                     this.ids.addInt(input.readRawVarint32());
                  } else if (tag == 42) {
                     int oldLimit = input.pushLimit(input.readRawVarint32());
                     // Copies only when at least one byte follows, so an empty packed run leaves
                     // the list as it was.
                     if (!this.ids.isModifiable() && input.getBytesUntilLimit() > 0) {
                        this.ids = mutableCopy(this.ids);
                     }

                     while (input.getBytesUntilLimit() > 0) {
                        this.ids.addInt(input.readRawVarint32());
                     }

                     input.popLimit(oldLimit);
                  } else if (tag == 48) {
                     if (!this.extraIds.isModifiable()) {
                        this.extraIds = mutableCopy(this.extraIds);
                     }

                     this.extraIds.addInt(input.readRawVarint32());
                  } else if (tag == 50) {
                     int oldLimit = input.pushLimit(input.readRawVarint32());
                     if (!this.extraIds.isModifiable() && input.getBytesUntilLimit() > 0) {
                        this.extraIds = mutableCopy(this.extraIds);
                     }

                     while (input.getBytesUntilLimit() > 0) {
                        this.extraIds.addInt(input.readRawVarint32());
                     }

                     input.popLimit(oldLimit);
                  } else if (!input.skipField(tag)) {
                     // Unknown fields are skipped. skipField returns false on an end-group tag,
                     // which also ends the loop.
                     done = true;
                  }
               } catch (InvalidProtocolBufferException e) {
                  // Parse errors leave dynamicMethod as an unchecked RuntimeException, in both
                  // catch branches with an InvalidProtocolBufferException as the cause.
                  throw new RuntimeException(e);
               } catch (IOException e) {
                  throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
               }
            }
            break;
         }
         case MAKE_IMMUTABLE:
            this.ids.makeImmutable();
            this.extraIds.makeImmutable();
            // With both lists immutable, the next add replaces each list before writing to it.
            return null;
         case NEW_MUTABLE_INSTANCE:
            return new Layout();
         case NEW_BUILDER:
            return new Layout.Builder(null);
         case GET_DEFAULT_INSTANCE:
            break;
         case GET_PARSER:
            // The first check avoids the lock once PARSER exists. The second stops two threads
            // that both saw null from each storing a parser.
            if (PARSER == null) {
               synchronized (Layout.class) {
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

   public static final class Builder extends GeneratedMessageLite.Builder<Layout, Layout.Builder> implements LayoutOrBuilder {
      public Builder() {
         super(Layout.DEFAULT_INSTANCE);
      }

      public Builder(SettingsSwitchMap switchMap) {
         super(Layout.DEFAULT_INSTANCE);
      }
   }
}
