package app.messages;

import d.f.g.G;
import d.f.g.j_2;
import d.f.g.l_2;
import d.f.g.n;
import d.f.g.q;
import com.google.protobuf.Internal;
import java.io.IOException;

/**
 * Holds only repeated string field 1, and each item is written under tag 10.
 */
public final class StringList extends
        q<StringList,
                StringList.Builder> implements
        StringListOrBuilder {
  public Internal.ProtobufList<String> items;

  public StringList() {
    items = emptyProtobufList();
  }

  /**
   * Delegates to addString, so the same null rule and list copy apply.
   */
  public static void addValue(StringList d, String v) {
    d.addString(v);
  }

  @Override
  public int c() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    {
      int dataSize = 0;
      for (int i = 0; i < items.size(); i++) {
        dataSize += l_2
                .a(items.get(i));
      }
      size += dataSize;
      // Each item adds one tag byte. For example, two items add 2 bytes on top of their string
      // sizes.
      size += 1 * items.size();
    }
    memoizedSerializedSize = size;
    return size;
  }

  public final void addString(String s) {
    // The null check runs before the copy, so a rejected call leaves items as it was.
    if (s == null) {
      throw new NullPointerException();
    }
    // A list that is not modifiable is replaced through q.a before the add and is never changed in
    // place.
    if (!items.isModifiable()) {
      items = q.a(items);
    }
    items.add(s);
  }

  @Override
  public void a(l_2 output)
          throws IOException {
    for (int i = 0; i < items.size(); i++) {
      output.b(1, items.get(i));
    }
  }

  public static final StringList DEFAULT_INSTANCE = new StringList();

  static {
    DEFAULT_INSTANCE.g();
  }

  public static final class Builder extends
          q.Builder<
                  StringList, Builder> implements
          StringListOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder(StringListSwitchMap switchMap) {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object a(MethodToInvoke method,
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
        q.Visitor
                visitor = (q.Visitor) arg0;
        StringList other = (StringList) arg1;
        items= visitor.a(items,
                other.items);
        if (visitor == q.MergeFromVisitor.a) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        j_2 input = (j_2) arg0;
        n extensionRegistry = (n) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.k();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                String s = input.j();
                // Same rule as addString: the list is copied before adding if it is not modifiable.
                if (!items.isModifiable()) {
                  items= q.a(items);
                }
                items.add(s);
                break;
              }
              default: {
                // Unknown tags go to input.f. A false result stops reading.
                if (!input.f(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (d.f.g.w e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // The IOException is rewrapped as d.f.g.w with only its message.
            throw new RuntimeException(
                    new d.f.g.w(
                            e.getMessage()));
          } finally {

          }
        }
      }
      // MERGE_FROM_STREAM falls through to this case, so parsing returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // PARSER is volatile, so the unlocked read sees null or a complete parser. The locked
        // recheck stores only one.
        G parser = PARSER;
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
    throw new UnsupportedOperationException();
  }

  public static volatile G<StringList>
          PARSER;


}
