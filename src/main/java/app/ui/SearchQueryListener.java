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

    /**
     * A submitted query is loaded as the input: a link is resolved, other text is searched.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        LinkActivity.hideSearchResults(activity);
        LinkActivity.loadInput(activity, query, false);
        return true;
    }

    /**
     * Each change asks the suggestion loader for suggestions for the new text.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // The typed text is the current search; SuggestionHandler opens a movie found for it only
        // while it still is.
        LinkActivity.setCurrentSearch(activity, newText);
        SuggestionLoader loader = LinkActivity.getSuggestionLoader(activity);
        if (loader != null) {
            loader.suggest(newText);
        }
        return true;
    }
}
