/*
 * Holds a repeated UTF-8 string field, field 1, in protobuf-lite form, with code to append to,
 * size, write and parse it. Appends through addString and through stream parsing both copy the
 * list first if it can't be modified, so the frozen DEFAULT_INSTANCE and the shared empty list are
 * replaced rather than changed. dynamicMethod serves the lite runtime's creation, merge, parse and
 * parser requests.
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

public final class StringList extends
        GeneratedMessageLite<StringList,
                StringList.Builder> implements
        StringListOrBuilder {
  /**
   * Starts as the shared empty list that the constructor assigns.
   */
  public Internal.ProtobufList<String> items;

  public StringList() {
    items = emptyProtobufList();
  }

  /**
   * Static helper that forwards to addString, so the same null check and copy rule apply.
   */
  public static void addValue(StringList list, String value) {
    list.addString(value);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    {
      int dataSize = 0;
      for (int i = 0; i < items.size(); i++) {
        // Each string costs its UTF-8 length varint plus its bytes. With the tag byte added below,
        // "ab" takes 1 + 2 + 1 = 4 bytes.
        dataSize += CodedOutputStream
                .computeStringSizeNoTag(items.get(i));
      }
      size += dataSize;
      // One tag byte per element, since tag 10 fits in a single byte.
      size += 1 * items.size();
    }
    memoizedSerializedSize = size;
    return size;
  }

  public final void addString(String value) {
    // Null is rejected before any copy, so a failed call leaves items untouched.
    if (value == null) {
      throw new NullPointerException();
    }
    // A list that is not modifiable is replaced through mutableCopy before the add and is never
    // changed in place.
    if (!items.isModifiable()) {
      items = mutableCopy(items);
    }
    items.add(value);
  }

  @Override
  public void writeTo(CodedOutputStream output)
          throws IOException {
    for (int i = 0; i < items.size(); i++) {
      // Each string gets its own tag, in list order; an empty list writes nothing.
      output.writeString(1, items.get(i));
    }
  }

  public static final StringList DEFAULT_INSTANCE = new StringList();

  static {
    // Freezes the default's list through the MAKE_IMMUTABLE case.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static final class Builder extends
          GeneratedMessageLite.Builder<
                  StringList, Builder> implements
          StringListOrBuilder {
    /**
     * Both constructors start from DEFAULT_INSTANCE; the second accepts the null that NEW_BUILDER
     * passes.
     */
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder(StringListSwitchMap switchMap) {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(MethodToInvoke method,
                                    Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StringList();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // With items immutable, any later add copies items first.
      case MAKE_IMMUTABLE: {
        items.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder(null);
      }
      case VISIT: {
        GeneratedMessageLite.Visitor
                visitor = (GeneratedMessageLite.Visitor) arg0;
        StringList other = (StringList) arg1;
        // The list is the only field, so this one visitList call is the whole merge.
        items= visitor.visitList(items,
                other.items);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2. The string is read and its UTF-8 checked
              // before the list is touched.
              case 10: {
                String value = input.readStringRequireUtf8();
                // Same rule as addString: the list is copied before adding if it is not modifiable.
                if (!items.isModifiable()) {
                  items= mutableCopy(items);
                }
                items.add(value);
                break;
              }
              default: {
                // Unknown tags go to input.skipField. A false result stops reading.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse failures reach callers as RuntimeException, because dynamicMethod declares no
            // checked exceptions.
            throw new RuntimeException(e);
          } catch (IOException e) {
            // The IOException is rewrapped as InvalidProtocolBufferException with only its message.
            throw new RuntimeException(
                    new InvalidProtocolBufferException(
                            e.getMessage()));
          } finally {

          }
        }
      }
      // The parse loop falls through to here when it ends, so MERGE_FROM_STREAM returns
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked creation: the unlocked read covers the common case, and the re-read under
        // the class lock keeps a second parser from being stored.
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (StringList.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new DefaultInstanceBasedParser<StringList>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    // Any MethodToInvoke without a matching case ends here.
    throw new UnsupportedOperationException();
  }

  /**
   * volatile makes a parser stored under the lock visible, fully built, to readers that hold no
   * lock.
   */
  public static volatile Parser<StringList>
          PARSER;


}
