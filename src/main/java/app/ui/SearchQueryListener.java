package app.ui;

import androidx.appcompat.widget.SearchView;

import com.video.downloader.LinkActivity;

/**
 * Bound to one LinkActivity for SearchView query events.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final LinkActivity activity;

    public SearchQueryListener(LinkActivity activity) {
        this.activity = activity;
    }
}
