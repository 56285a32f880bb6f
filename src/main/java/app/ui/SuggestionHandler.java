/*
 * Receives suggestion results and routes them by source. Results from the "odno" source, while the
 * web fragment shows a page under a fixed search URL, become video links that are probed one by
 * one and also gathered into a media group for the web fragment. Otherwise a list whose first item
 * has the "movie" source is queued for loading and inserted at the top of the suggestion adapter,
 * and any other list replaces the adapter's items.
 */
package app.ui;

import com.video.downloader.LinkActivity;

import app.dialog.MediaGroup;
import app.dialog.MediaLoader;
import app.dialog.TaskManager;
import app.dialog.VideoExtractor;
import app.dialog.VideoLink;

import java.util.ArrayList;
import java.util.List;

public class SuggestionHandler implements SuggestionLoader.SuggestionCallback {
    public final LinkActivity activity;

    public SuggestionHandler(LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuggestions(List<SuggestionItem> suggestionInfos, String source) {
        if ("odno".equals(source) && LinkActivity.isWebFragmentShown(this.activity) && this.activity.webViewFragment.webView.getUrl().startsWith("https://www.google.com")) {
            List<VideoLink> links = new ArrayList();
            for (SuggestionItem info : suggestionInfos) {
                links.add(new VideoLink(info.url));
                // Each probe reports back on the UI thread and updates the web fragment as it
                // finishes; a null result is ignored. links.get(links.size() - 1) is the link
                // added just above.
                VideoExtractor.probeMediaInfo(TaskManager.uiExecutor, links.get(links.size() - 1), false).continueWith(task -> {
                    VideoLink link = task.getResult();
                    if (task.getResult() != null) {
                        this.activity.webViewFragment.onLinkChanged(link);
                    }
                    return null;
                }, bolts.Task.UI_THREAD_EXECUTOR);
            }
            ArrayList<VideoLink> myLinks = new ArrayList();
            myLinks.addAll(links);
            String displayName = LinkActivity.getSearchWord(this.activity);
            // The group is handed over at once, before the probes finish, in a new list holding
            // the same link objects.
            MediaGroup media = new MediaGroup(myLinks, "odno");
            media.setDisplayName(displayName);
            media.referer = null;
            this.activity.webViewFragment.onResultReady(media);
            return;
        }
        LinkActivity.setShowFsMovIntro(this.activity, false);
        // Only the first item's source decides the branch for the whole list, so this path needs
        // at least one item or get(0) throws.
        if ("movie".equals(suggestionInfos.get(0).source)) {
            for (SuggestionItem res : suggestionInfos) {
                MediaLoader.loadMedia(res.text, res.url);
            }
            LinkActivity.getSuggestionAdapter(this.activity).addItemsAt(suggestionInfos, 0);
            // The first movie is opened only when the search box has no focus, the source still
            // equals the current search text and the web fragment is shown.
            if (!LinkActivity.getSearchView(this.activity).hasFocus() && LinkActivity.getCurrentSearch(this.activity).equals(source) && LinkActivity.isWebFragmentShown(this.activity)) {
                this.activity.webViewFragment.showSuggest(suggestionInfos.get(0), this.activity, null);
                return;
            }
            return;
        }
        LinkActivity.getSuggestionAdapter(this.activity).setItems(suggestionInfos);
    }
}
