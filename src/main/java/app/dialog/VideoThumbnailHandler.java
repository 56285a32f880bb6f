/*
 * Lets Picasso load a still frame for video, http and https uris, building the bitmap from a
 * remote stream through MediaMetadataRetriever or from a local path through ThumbnailUtils. Every
 * result is reported as loaded from disk.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.HashMap;

public class VideoThumbnailHandler extends RequestHandler {

    public static String videoScheme = "video";
    public static String httpScheme = "http";
    public static String httpsScheme = "https";

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        // Schemes are compared exactly; a null scheme matches none.
        return videoScheme.equals(scheme) || httpScheme.equals(scheme) || httpsScheme.equals(scheme);
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        Bitmap bitmap = null;
        // contains("http") covers both http and https, so only the video scheme reaches the else
        // branch.
        if (data.uri.getScheme().contains("http")) {
            final String path = data.uri.toString();
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                // An empty header map is passed; reading a remote url can throw, and the catch
                // turns that into an IOException.
                retriever.setDataSource(path, new HashMap());
                // A negative time asks for a representative frame.
                bitmap = retriever.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (Exception ex) {
                String s = "Exception in retriveVideoFrameFromVideo(String videoPath)" + ex.getMessage();
                // The real cause goes to Picasso, not the null bitmap's "bitmap == null".
                throw new IOException(s, ex);
            } finally {
                // The retriever is released even when reading the frame fails.
                if(retriever != null) retriever.release();
            }
        } else {
            // getPath() drops the scheme, so a video uri whose path names a local file yields that
            // file's mini thumbnail, or null when none can be made.
            bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        Picasso.LoadedFrom from = Picasso.LoadedFrom.DISK;
        // The public constructor throws on a null bitmap ("bitmap == null").
        return new Result(bitmap, from);

    }
}
