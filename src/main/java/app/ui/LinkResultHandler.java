package app.ui;

import com.video.downloader.LinkActivity;

import app.dialog.MediaGroup;
import app.dialog.Utils;

public class LinkResultHandler implements LinkLoadListener {
    public final LinkActivity activity;
    public final SuggestionItem item;

    public LinkResultHandler(LinkActivity activity, SuggestionItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLinkResolved(MediaGroup media) {
        // Null or empty results are ignored. A first item with size zero or less sets the mov
        // version flag. Otherwise hideLoading() is called when the fragment is added.
        if(media == null || !Utils.isNotEmpty(media.items)) return;
        if(media.getFirstItem().size <= 0) {
            AppPrefs.setMovVersion(true);
        } else {

            if(activity.linkFetchFragment != null && activity.linkFetchFragment.isAdded()) {
                activity.linkFetchFragment.hideLoading();
            }
        }
    }
}
