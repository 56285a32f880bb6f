package d.f.g;

import com.google.protobuf.Parser;

/**
 * Short name d.f.g.G for com.google.protobuf.Parser of the served protobuf-lite 3.0.1 (the type of the
 * messages' PARSER fields; q.DefaultInstanceBasedParser implements it). It adds no members.
 */
public interface G<T> extends Parser<T> {
}
