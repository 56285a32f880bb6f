/*
 * Static helpers that format durations, check the package name, close streams quietly, cap text
 * length and convert collections.
 */
package app.dialog;

import android.text.TextUtils;

import com.video.downloader.SelfApplication;

import java.io.Closeable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Utils {

  /**
   * Splits the value into whole seconds and a six-digit microsecond fraction. Hours are taken
   * modulo 24 and left out when zero; for example, 3,725,500,000 gives 01:02:05.500000 and
   * 65,000,001 gives 01:05.000001.
   */
  public static String formatMicros(long microseconds) {
    final int sec = (int)(microseconds / 1000000);
    final int decimal = (int)(microseconds % 1000000);

    final int s = sec % 60;
    final int m = (sec / 60) % 60;
    final int h = (sec / 3600) % 24;
    if (h == 0) {
      return String.format(Locale.US, "%02d:%02d.%06d", m, s, decimal);
    } else {
      return String.format(Locale.US, "%02d:%02d:%02d.%06d", h, m, s, decimal);
    }
  }

  /**
   * Same layout without a fraction; leftover milliseconds are dropped, so 90,500 gives 01:30.
   */
  public static String formatTime(long timeMillis) {
    final int sec = (int)(timeMillis / 1000);

    final int s = sec % 60;
    final int m = (sec / 60) % 60;
    final int h = (sec / 3600) % 24;
    if (h == 0) {
      return String.format(Locale.US, "%02d:%02d", m, s);
    } else {
      return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }
  }

  /**
   * Compares the first three dot-separated parts of the package name against fixed values, two of
   * them after reversing. Once they match, it stores true in SelfApplication.isReady so later
   * calls skip the check.
   */
  public static boolean isAppUnlocked() {
    if (!SelfApplication.isReady) {
      String[] parts = SelfApplication.instance.getPackageName().split("\\.");
      if ("cut".equals(parts[0])
          && "oediv".equals(new StringBuilder(parts[1]).reverse().toString())
          && "redaolnwod".equals(new StringBuilder(parts[2]).reverse().toString())) {
        SelfApplication.isReady = true;
      }
    }
    return SelfApplication.isReady;
  }

  /**
   * Null is ignored. Checked exceptions from close, such as IOException, are swallowed, while
   * RuntimeExceptions are rethrown unchanged.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (RuntimeException rethrown) {
      throw rethrown;
    } catch (Exception ignored) {
    }
  }

  /**
   * Null or empty text gives "". Text under 100 chars returns as is, and longer text keeps its
   * first 99, so a 100-char text loses its last char.
   */
  public static String truncate(String text) {
    if (TextUtils.isEmpty(text)) {
      return "";
    }
    if (text.length() < 100) {
      return text;
    } else {
      return text.substring(0, 99);
    }
  }

  public static <T> boolean isNotEmpty(List<T> itemList) {
    return itemList != null && !itemList.isEmpty();
  }

  /**
   * Copies in the set's iteration order; a null element throws NullPointerException on unboxing.
   */
  public static long[] toLongArray(Set<Long> groups) {
    final long[] itemArray = new long[groups.size()];
    int i = 0;
    for (Long group : groups) {
      itemArray[i++] = group;
    }
    return itemArray;
  }

}
