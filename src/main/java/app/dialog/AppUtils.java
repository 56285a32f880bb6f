/*
 * Static helpers used by the dialog screens. They build one-entry Bundles, pass files and links to
 * other apps through intents, show the keyboard and read the clipboard, check runtime permissions,
 * pull a URL out of pasted text, read ExoPlayer state and size a disk cache. System services and
 * FileProvider lookups go through appContext, which is taken once from SelfApplication.instance;
 * activity starts go through the Activity that is passed in. getUserAgent fills the static
 * userAgent cache on its first call and returns the cached value after that. Some helpers catch
 * failures, such as clipboard reads and browser launches, and log them to Crashlytics instead of
 * throwing.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.PatternsCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.video.downloader.SelfApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.regex.Matcher;

public class AppUtils {

  /**
   * Cache filled lazily by getUserAgent; null means it has not been built yet.
   */
  public static String userAgent;

  /**
   * Read once when the class initializes, so SelfApplication.instance must be set before AppUtils
   * is first used, or this stays null for the whole process.
   */
  public static Context appContext = SelfApplication.instance;


  /**
   * Each bundleWith helper sizes its Bundle for the single entry it holds.
   */
  public static Bundle bundleWithInt(String key, int value) {
    Bundle bundle = new Bundle(1);
    bundle.putInt(key, value);
    return bundle;
  }

  public static Bundle bundleWithBoolean(String key, boolean value) {
    Bundle bundle = new Bundle(1);
    bundle.putBoolean(key, value);
    return bundle;
  }

  public static Bundle bundleWithString(String key, String value) {
    Bundle bundle = new Bundle(1);
    bundle.putString(key, value);
    return bundle;
  }

  public static Bundle bundleWithParcelable(String key, Parcelable p) {
    Bundle bundle = new Bundle(1);
    bundle.putParcelable(key, p);
    return bundle;
  }

  /**
   * Gives "" for a null bundle, a missing key or a key mapped to null, so callers never get null
   * back.
   */
  public static String getStringArg(String name, Bundle bundle) {
    String value = "";
    if (bundle != null) {
      value = bundle.getString(name, "");
    }
    return value;
  }


  /**
   * From Android N, a file Uri handed to another app raises FileUriExposedException, so the
   * content Uri comes from a FileProvider. Its authority is the package name plus ".provider" and
   * must match the manifest. The read grant lets the viewer open the Uri. getUriForFile throws
   * IllegalArgumentException for a file outside the provider's configured paths.
   */
  public static void openVideo(File file, Activity activity) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Uri uri = FileProvider.getUriForFile(appContext, appContext.getApplicationContext().getPackageName() + ".provider", file);
      intent.setDataAndType(uri, "video/*");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      intent.setDataAndType(Uri.fromFile(file), "video/*");
    }
    activity.startActivity(intent);
  }

  /**
   * On N and later the Uri goes in EXTRA_STREAM with a read grant; older versions set data and
   * type directly and put the file's Uri in EXTRA_STREAM.
   */
  public static void shareVideo(File file, Activity activity) {
    Intent share = new Intent();
    share.setAction(Intent.ACTION_SEND);
    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Uri uri = FileProvider.getUriForFile(appContext, appContext.getApplicationContext().getPackageName() + ".provider", file);
      share.putExtra(Intent.EXTRA_STREAM, uri);
      share.setType("video/*");
      share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      share.setDataAndType(Uri.fromFile(file), "video/*");
      share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }
    activity.startActivity(share);
  }

  /**
   * Passing parent with attachToRoot false applies the parent's layout params to the root without
   * adding it, so the caller must add the view itself, as GuidePagerAdapter does.
   */
  public static View inflateView(ViewGroup parent, int layout) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    return inflater.inflate(layout, parent, false);
  }

  /**
   * Focus is requested first because the input method shows only for the focused view.
   */
  public static void showKeyboard(View view) {
    view.requestFocus();
    InputMethodManager systemService = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (systemService != null) {
      systemService.showSoftInput(view, 0);
    }
  }

  /**
   * Hides the keyboard tied to the view's window token, so the view does not need to hold focus.
   */
  public static void hideKeyboard(View view) {
    InputMethodManager systemService = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (systemService != null) {
      systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Reads only the first item of the primary clip. An empty clip, a non-text item (null text) or
   * any thrown error gives "", and errors are logged to Crashlytics.
   */
  @NonNull
  public static CharSequence getClipboardText() {
    CharSequence clipText = "";
    ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null) {
      try {
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null) {
          ClipData.Item item = clipData.getItemAt(0);
          clipText = item.getText();
        }
      } catch (Exception e) {
        Crashlytics.logException(e);
      }
    }
    return clipText == null ? "" : clipText;
  }

  /**
   *
   * @param fragment 调用权限的Fragment
   * @param permission 权限名称
   * @param requestCode 权限请求码
   */
  public static boolean requestPermission(Fragment fragment, String permission, int requestCode) {
    // Returns true when the permission is already held, and always before Android M, where
    // permissions are granted at install. Otherwise it starts the request and returns false; the
    // answer arrives in the fragment's onRequestPermissionsResult under requestCode.
    boolean shouldRequest;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      shouldRequest = ContextCompat.checkSelfPermission(SelfApplication.instance, permission)
          != PackageManager.PERMISSION_GRANTED;
    } else {
      shouldRequest = false;
    }
    if (shouldRequest) {
      String[] perms = {permission};
      fragment.requestPermissions(perms, requestCode);
      return false;
    }
    return true;
  }

  /**
   * Same check as requestPermission but never asks; below M it reports true.
   */
  public static boolean hasPermission(String permission) {
    boolean hasPermission;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hasPermission = ContextCompat.checkSelfPermission(SelfApplication.instance, permission)
          == PackageManager.PERMISSION_GRANTED;
    } else {
      hasPermission = true;
    }
    return hasPermission;
  }

  /**
   * Null text, or text that is already an http/https URL, comes back unchanged. Otherwise the
   * first WEB_URL match is returned only if it has an http or https scheme. Text holding only a
   * bare host name, or no match at all, gives null.
   */
  public static String extractUrl(String clipboardText) {
    if (clipboardText == null || URLUtil.isNetworkUrl(clipboardText)) {
      return clipboardText;
    }
    Matcher m = PatternsCompat.WEB_URL.matcher(clipboardText);
    if (m.find() && URLUtil.isNetworkUrl(m.group())) {
      return m.group();
    }
    return null;
  }

  /**
   * 获取UserAgent
   * @return UserAgent
   */
  public static String getUserAgent() {
    // Chooses a template by SDK level and puts Build.MODEL in place of the template's fixed device
    // name; an empty model keeps the template as it is. The result is kept for the life of the
    // process.
    if (userAgent == null) {
      String model = Build.MODEL;
      String ua = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ua = "Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/534.30";
      }
      if (TextUtils.isEmpty(model)) {
        userAgent = ua;
      } else {
        userAgent = ua.replace("Nexus 4", model);
      }
    }
    return userAgent;
  }

  /**
   * A null or empty name returns false without a lookup, and NameNotFoundException means not
   * found. The GET_UNINSTALLED_PACKAGES flag also matches packages that were uninstalled with
   * their data kept.
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    try {
      context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * A null player counts as not ready.
   */
  public static boolean isPlayerReady(SimpleExoPlayer player) {
    // Playback states rise from IDLE to BUFFERING, READY and ENDED, so this is true for READY and
    // also for ENDED.
    if (player != null) {
      return player.getPlaybackState() > Player.STATE_BUFFERING;
    } else {
      return false;
    }
  }

  /**
   * True only while the state is BUFFERING or READY and playWhenReady is set; IDLE, ENDED and a
   * null player all give false.
   */
  public static boolean isPlayerPlaying(SimpleExoPlayer player) {
    if (player != null) {
      if (player.getPlaybackState() != Player.STATE_ENDED) {
        if (player.getPlaybackState() != Player.STATE_IDLE) {
          if (player.getPlayWhenReady()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * True when the char lies in the Basic Latin block, U+0000 to U+007F. If the block lookup
   * throws, it also returns true.
   */
  public static boolean isBasicLatin(char c) {
    Character.UnicodeBlock uniBlock;
    try {
      uniBlock = Character.UnicodeBlock.of(c);
    } catch (Exception e) {
      return true;
    }
    return Character.UnicodeBlock.BASIC_LATIN.equals(uniBlock);
  }

  /**
   * Dispatches a DOWN at the view's center right away and posts the matching UP on the view's
   * queue after buttonPressDelay ms. The timestamps inside the events are fixed 100 ms apart and
   * do not follow the real delay.
   */
  public static void simulateClick(View v, final long buttonPressDelay) {
    long downTime = SystemClock.uptimeMillis();
    long eventTime = SystemClock.uptimeMillis() + 100;
    float x = v.getWidth() / 2.0f;
    float y = v.getHeight() / 2.0f;
    final MotionEvent eventDown = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
    final MotionEvent eventUp = MotionEvent.obtain(downTime + 100, eventTime + 100, MotionEvent.ACTION_UP, x, y, 0);
    v.dispatchTouchEvent(eventDown);
    v.postDelayed(() -> v.dispatchTouchEvent(eventUp), buttonPressDelay);
  }

  /**
   * mutate() comes first so the tint does not spread to other drawables loaded from the same
   * resource, which share state. A null drawable is ignored.
   */
  public static void tintDrawable(Drawable selector, int color) {
    if (selector != null) {
      selector.mutate();
      Drawable drawable = DrawableCompat.wrap(selector);
      DrawableCompat.setTint(drawable, color);
    }
  }

  /**
   * When the remote config flag open_app_alternative is true, it first tries the store page
   * restricted to the store app's package. Any failure there is logged, and control drops into the
   * same chain the false branch uses: a market-scheme intent, then the web page. Only
   * ActivityNotFoundException moves past the market step, and an exception from the web page start
   * reaches the caller.
   */
  public static void rateApp(Activity activity) {
    if (FirebaseRemoteConfig.getInstance().getBoolean("open_app_alternative")) {
      try {
        // Try opening the Play Store app directly.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        marketIntent.setPackage("com.android.vending");
        activity.startActivity(marketIntent);
      } catch (Exception e) {
        Crashlytics.logException(e);
        try {
          // Try opening the market instead.
          activity.startActivity(buildMarketIntent(activity, "market://details"));
        } catch (ActivityNotFoundException notFound) {
          // Fallback to the web page.
          activity.startActivity(buildMarketIntent(activity, "https://play.google.com/store/apps/details"));
        }
      }
    } else {
      try {
        // Try opening the market instead.
        activity.startActivity(buildMarketIntent(activity, "market://details"));
      } catch (ActivityNotFoundException notFound) {
        // Fallback to the web page.
        activity.startActivity(buildMarketIntent(activity, "https://play.google.com/store/apps/details"));
      }
    }

  }

  /**
   * Appends the package as the id query; for example, with package a.b the Uri becomes the base
   * followed by ?id=a.b. NO_HISTORY keeps the opened screen out of the back stack once the user
   * leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
   */
  public static Intent buildMarketIntent(Activity activity, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, activity.getPackageName())));
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    return intent;
  }

  /**
   * Any failure, including no activity for the Uri or a bad string, is logged and swallowed, so
   * the caller gets no signal that nothing opened.
   */
  public static void openUrl(Activity activity, String url) {
    try {
      // Try opening the link with the default browser
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
          | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      activity.startActivity(browserIntent);
    } catch (Exception browserNotFound) {
      Crashlytics.logException(browserNotFound);
    }
  }

  /**
   * Creates the picasso-cache folder under the app cache directory when it is missing. The mkdirs
   * result is not checked, so the returned File may not exist.
   */
  public static File getPicassoCacheDir(Context context) {
    File cacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
    if (!cacheDir.exists()) {
      //noinspection ResultOfMethodCallIgnored
      cacheDir.mkdirs();
    }
    return cacheDir;
  }

  /**
   * Example: a 16 GiB volume gives about 328 MiB, which is clamped to 50 MB; a 100 MB volume gives
   * 2 MB, which is raised to 5 MB. If StatFs rejects the path, the 5 MB starting value is kept.
   */
  public static long calculateCacheSize(File cacheDir) {
    long size = 5 * 1024 * 1024; // Target 5MB of cache.
    try {
      final StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
      long available;
      // Before API 18 only the int getters exist, so the count is widened to long before
      // multiplying to avoid overflow. Both branches compute total blocks times block size, which
      // is the volume's whole size, not its free space.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        //noinspection deprecation
        available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
      } else {
        available = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
      }
      // Target 2% of the total space.
      size = available / 50;
    } catch (IllegalArgumentException ignored) {
    }

    // Bound inside min/max size.
    size = Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    return size;
  }

  /**
   * Builds a text/plain utf-8 response whose body stream holds zero bytes.
   */
  public static WebResourceResponse emptyWebResponse() {
    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
  }
}
