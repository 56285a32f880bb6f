package app.dialog;

import android.content.Context;
import android.util.SparseArray;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

/**
 * Run by extractLinkLocally, which reads its SparseArray result by key.
 */
public final class VideoInfoTask extends YouTubeExtractor {
    public VideoInfoTask(Context context) {
        super(context);
    }

    @Override
    protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
        // Nothing to do here: extractLinkLocally reads the result through get().
    }
}
