package d.f.g;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Short name d.f.g.w for com.google.protobuf.InvalidProtocolBufferException of the served
 * protobuf-lite 3.0.1: the messages wrap a read failure in it, and the library's parser throws it on
 * to the caller as the InvalidProtocolBufferException it is. It adds no members.
 */
public class w extends InvalidProtocolBufferException {
   public w(String description) {
      super(description);
   }
}
