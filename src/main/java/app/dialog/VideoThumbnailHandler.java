package app.dialog;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import d.i.c.E;
import d.i.c.J;
import d.i.c.L;
import d.i.c.T;

import java.io.IOException;
import java.util.HashMap;

/**
 * Accepts video, http and https URIs.
 */
public class VideoThumbnailHandler extends L {

    public static String videoScheme = "video";
    public static String httpScheme = "http";
    public static String httpsScheme = "https";

    @Override
    public boolean a(J data) {
        String scheme = data.e.getScheme();
        return videoScheme.equals(scheme) || httpScheme.equals(scheme) || httpsScheme.equals(scheme);
    }

    @Override
    public Result a(J data, int networkPolicy) throws IOException {
        Bitmap bitmap = null;
        // Both http and https contain "http" and take the network branch; video URIs use the local
        // path.
        if (data.e.getScheme().contains("http")) {
            final String path = data.e.toString();
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path, new HashMap());
                // A negative time asks for a representative frame; option 3 is OPTION_CLOSEST.
                bitmap = retriever.getFrameAtTime(-1, 3);
            } catch (Exception ex) {
                String s = "Exception in retriveVideoFrameFromVideo(String videoPath)" + ex.getMessage();
            } finally {
                // Releasing in finally frees the retriever on failure too.
                if(retriever != null) retriever.release();
            }
        } else {
            // Kind 1 is MINI_KIND.
            bitmap = ThumbnailUtils.createVideoThumbnail(data.e.getPath(), 1);
        }
        E.LoadedFrom from = E.LoadedFrom.DISK;
        T.a(bitmap, "bitmap == null");
        return new L.Result(bitmap, null, from, 0);

    }
}
