package app.dialog;

import android.content.Context;

import d.b.a.e_2;

/**
 * Run by extractLinkLocally, which reads its SparseArray result by key.
 */
public final class VideoInfoTask extends e_2 {
    public VideoInfoTask(Context context) {
        super(context);
    }
}
