package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Local stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig),
 * which no registry serves here. It is not the Firebase library: there is no server.
 *
 * Values are the defaults below (one for every key the app reads), overlaid by a local JSON file
 * whose path is the Java system property {@code remote.config}, e.g.
 * {@code {"download_manager": true, "odno_sug_count": 5, "ig_vid_url": "http://..."}}.
 * If the property is unset or the file is missing, only the defaults apply.
 *
 * The file as it stands when the instance is created is the active config (the real library keeps
 * the last activated config on disk); so is the file read when the property names another file, as
 * each file stands for another device's stored config. fetchAndActivate() reads the file again and
 * makes it active.
 */
public class FirebaseRemoteConfig {

    /** The system property that names the local JSON file. */
    private static final String CONFIG_FILE_PROPERTY = "remote.config";

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** Defaults in code for every key the app reads; the values are the library's static defaults. */
    private static final Map<String, String> DEFAULTS;

    static {
        Map<String, String> d = new HashMap<>();
        // booleans (getBoolean)
        d.put("download_manager", "false");
        d.put("show_movies", "false");
        d.put("force_rate", "false");
        d.put("show_record_update", "false");
        d.put("show_archive", "false");
        d.put("process_archive", "false");
        d.put("process_odno", "false");
        d.put("disable_for_all", "false");
        d.put("open_video_on_cancel", "false");
        d.put("open_app_alternative", "false");
        d.put("mov_url_fallback", "false");
        d.put("show_rate_before_download", "false");
        d.put("system_defined", "false");
        // longs (getLong)
        d.put("odno_sug_count", "0");
        // strings (getString)
        d.put("ig_vid_url", "");
        d.put("editor_tut_url", "");
        DEFAULTS = Collections.unmodifiableMap(d);
    }

    private static FirebaseRemoteConfig instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "remote-config");
        t.setDaemon(true);
        return t;
    });

    private Map<String, String> active;
    /** The setting the active config was read under. */
    private String activePath;

    private FirebaseRemoteConfig() {
        activePath = System.getProperty(CONFIG_FILE_PROPERTY);
        active = readConfigFile(activePath);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads the local config file again and makes it the active config. The result is true when the
     * values changed, as the real call answers whether a fetched config was activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String path = System.getProperty(CONFIG_FILE_PROPERTY);
                Map<String, String> values = readConfigFile(path);
                synchronized (FirebaseRemoteConfig.this) {
                    boolean changed = !values.equals(active);
                    active = values;
                    activePath = path;
                    return changed;
                }
            }
        });
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value != null) {
            if (TRUE_REGEX.matcher(value).matches()) {
                return true;
            }
            if (!FALSE_REGEX.matcher(value).matches()) {
                android.util.Log.w(TAG, "'" + value + "' for key '" + key + "' is not a boolean");
            }
        }
        return false;
    }

    public long getLong(String key) {
        String value = getValue(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(value.trim());
                } catch (NumberFormatException e2) {
                    android.util.Log.w(TAG, "'" + value + "' for key '" + key + "' is not a long");
                }
            }
        }
        return 0L;
    }

    public String getString(String key) {
        String value = getValue(key);
        return value != null ? value : "";
    }

    private synchronized String getValue(String key) {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null ? activePath != null : !path.equals(activePath)) {
            activePath = path;
            active = readConfigFile(path);
        }
        String value = active.get(key);
        return value != null ? value : DEFAULTS.get(key);
    }

    /** The values in the file at path (the system property's value); empty when it is unset or unreadable. */
    private static Map<String, String> readConfigFile(String path) {
        Map<String, String> values = new HashMap<>();
        if (path == null || path.isEmpty()) {
            return values;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return values;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                values.put(key, value == JSONObject.NULL ? "" : String.valueOf(value));
            }
        } catch (IOException | JSONException e) {
            android.util.Log.w(TAG, "cannot read " + path, e);
        }
        return values;
    }
}
