/*
 * Loads a host blocklist from a bundled asset into a static set, then answers whether a URL's host
 * is listed or whether a URL is a blank page. The async load runs on the download executor, so
 * lookups made before it finishes see a partial or empty set.
 */
package app.dialog;

import android.content.Context;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Tasks;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class HostBlocklist {
    public static Set<String> blockedHosts = new HashSet<>();

    public static void loadBlocklistAsync(Context context) {
        Tasks.call(TaskManager.downloadExecutor, new BlocklistLoadTask(context));
    }

    // Reads one host per line from the bundled asset
    public static Object loadBlocklist(Context context) {
        InputStream stream = null;
        BufferedSource source = null;
        try {
            // An IOException stops reading; any lines already read stay in the set.
            stream = context.getAssets().open("out.txt");
            Source raw = Okio.source(stream);
            source = Okio.buffer(raw);
            while (true) {
                String line = source.readUtf8Line();
                if (line == null) {
                    break;
                }
                blockedHosts.add(line);
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
        } finally {
            Utils.closeQuietly(source);
            Utils.closeQuietly(stream);
        }
        return null;
    }

    /**
     * Matches the exact host only: a listed "ads.example.com" does not cover "x.ads.example.com",
     * and a URL with no host is never blocked.
     */
    public static boolean isBlockedHost(String url) {
        Uri uri = Uri.parse(url);
        return blockedHosts.contains(uri.getHost());
    }

    public static boolean isBlankPage(String url) {
        return url.startsWith("data:text/html;charset=utf-8") || url.startsWith("about:blank");
    }
}
