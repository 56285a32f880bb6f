package d.f.g;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Short name d.f.g.w for com.google.protobuf.InvalidProtocolBufferException of the served
 * protobuf-lite 3.0.1. The messages' parse loops wrap a read failure in it (catch IOException, then
 * new w(message)), and the library's parser throws it on to the caller as the
 * InvalidProtocolBufferException it is. A failure the stream raises itself is an
 * InvalidProtocolBufferException but not a w, so it takes that IOException path. It adds no members.
 */
public class w extends InvalidProtocolBufferException {
   public w(String description) {
      super(description);
   }
}
