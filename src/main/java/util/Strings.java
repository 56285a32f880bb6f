/*
 * Static helpers that glue values into text, where a null value appears as "null"; log writes text
 * plus value at debug level under the tag "Strings". The private constructor stops instances.
 */
package util;

import android.util.Log;

/**
 * Builds the app's log and message lines by concatenation.
 */
public final class Strings {

	private Strings() {
	}

	public static StringBuilder newBuilder(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb;
	}

	public static String concat(Object first, Object second) {
		return String.valueOf(first) + second;
	}

	public static String join(String first, String separator, String second) {
		return first + separator + second;
	}

	public static void log(String text, Object value) {
		Log.d("Strings", text + value);
	}
}
