package app.dialog;

import java.io.File;

/**
 * File-name helpers for the download paths.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The text after the last dot of the name, without the dot; "" when the last path segment has
     * no dot. Example: "clip.mp4" gives "mp4".
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return "";
        }
        return name.substring(dot + 1);
    }

    /** dir/name.ext, e.g. "/sdcard/Getto", "clip", "mp4" give "/sdcard/Getto/clip.mp4". */
    public static String buildPath(String dir, String name, String ext) {
        return dir + "/" + name + "." + ext;
    }

    /**
     * Deletes everything inside dir, keeping dir itself. A missing dir is left alone.
     */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDir(child);
            }
            child.delete();
        }
    }
}
