/*
 * Builds Mutation, Record and Layout messages by hand, writes them to bytes and parses them back
 * with each type's parser. Each parsed copy is checked for equality with the original and for its
 * nested fields. Re-encoding it must give the same bytes, or at least the same serialized size. A
 * second test feeds truncated or invalid bytes to each parser and expects
 * InvalidProtocolBufferException.
 */
package app.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Arrays;

import org.junit.Test;

import com.google.protobuf.Timestamp;

/**
 * Firestore's Write (Mutation), WriteResponse (Record) and DocumentChange (Layout) are written to
 * bytes with protobuf-lite 3.0.1 and parsed back equal; malformed bytes raise
 * InvalidProtocolBufferException.
 */
public class MessagesRoundTripTest {

	private static Value value(String text) {
		return new Value.Builder().setStringValue(text).build();
	}

	private static Timestamp time(long seconds, int nanos) {
		return Timestamp.newBuilder().setSeconds(seconds).setNanos(nanos).build();
	}

	/**
	 * A fresh but identical document is built on each call, so the write and the change embed
	 * equal content without sharing one instance.
	 */
	private static Settings document() {
		Settings document = new Settings();
		document.setName("projects/p/databases/(default)/documents/movies/1");
		// The map accessor is fetched again for each put; both entries land in the same document's
		// properties.
		Settings.mutablePropertiesMap(document).put("title", value("Game of Thrones"));
		Settings.mutablePropertiesMap(document).put("key", value("abc"));
		document.metadata = time(1500000000L, 250);
		document.setExtra(time(1500000100L, 0));
		return document;
	}

	@Test
	public void writeWriteResponseAndDocumentChangeParseBackEqual() throws Exception {
		StringList mask = new StringList();
		mask.addString("title");
		mask.addString("key");
		Mutation write = new Mutation();
		write.setUpdate(document());
		write.setFilter(mask);
		byte[] bytes = write.toByteArray();
		Mutation writeBack = Mutation.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
		assertEquals(write, writeBack);
		assertEquals("Game of Thrones", writeBack.getUpdate().properties.get("title").stringValue);
		assertEquals(1500000000L, writeBack.getUpdate().metadata.seconds_);
		assertEquals(Arrays.asList("title", "key"), writeBack.filter().items);
		// Encoding the parsed copy again yields the same array byte for byte, so no field is lost
		// or reordered in the round trip.
		assertArrayEquals(bytes, writeBack.toByteArray());

		Batch2 result = new Batch2();
		result.header = time(1500000200L, 7);
		// The default repeated list can't be added to, so it is replaced by a mutable copy with
		// room for the two entries before adding.
		result.entries_ = result.entries_.mutableCopyWithCapacity(2);
		result.entries_.add(value("server"));
		result.entries_.add(value("time"));
		Record response = new Record();
		response.label = "stream-1";
		response.payload = ByteString.copyFromUtf8("token-1");
		response.items = response.items.mutableCopyWithCapacity(2);
		response.items.add(result);
		// An empty Batch2 is still written as an item, which is why two items come back.
		response.items.add(new Batch2());
		response.detail = time(1500000300L, 0);
		bytes = response.toByteArray();
		Record responseBack = Record.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
		assertEquals(response, responseBack);
		assertEquals(2, responseBack.items.size());
		assertEquals("time", responseBack.items.get(0).entries_.get(1).stringValue);
		assertEquals(ByteString.copyFromUtf8("token-1"), responseBack.payload);
		assertArrayEquals(bytes, responseBack.toByteArray());

		Layout change = new Layout();
		change.header = document();
		change.ids = change.ids.mutableCopyWithCapacity(2);
		change.ids.addInt(1);
		// 300 needs two varint bytes where 1 needs one, so the ids' encoded length isn't just
		// their count.
		change.ids.addInt(300);
		change.extraIds = change.extraIds.mutableCopyWithCapacity(1);
		change.extraIds.addInt(2);
		bytes = change.toByteArray();
		Layout changeBack = Layout.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
		assertEquals(change, changeBack);
		assertEquals(Arrays.asList(1, 300), changeBack.getIdsList());
		assertEquals(Arrays.asList(2), changeBack.getExtraIdsList());
		// The size the parsed message computes must match the bytes actually written.
		assertEquals(bytes.length, changeBack.getSerializedSize());
	}

	@Test
	public void malformedBytesRaiseInvalidProtocolBufferException() throws Exception {
		Mutation write = new Mutation();
		write.setUpdate(document());
		byte[] bytes = write.toByteArray();
		// Only the update field is set, so the bytes are one length-delimited field; cutting 3
		// bytes leaves its length prefix claiming more than remains.
		byte[] truncated = Arrays.copyOf(bytes, bytes.length - 3);
		assertThrows(InvalidProtocolBufferException.class,
				() -> Mutation.DEFAULT_INSTANCE.getParserForType().parseFrom(truncated));
		// A packed run of field 5 that claims 5 bytes but holds 1.
		assertThrows(InvalidProtocolBufferException.class,
				() -> Layout.DEFAULT_INSTANCE.getParserForType().parseFrom(new byte[] {42, 5, 1}));
		// Field 1 with wire type 7, which does not exist.
		assertThrows(InvalidProtocolBufferException.class,
				() -> Record.DEFAULT_INSTANCE.getParserForType().parseFrom(new byte[] {15}));
	}
}
