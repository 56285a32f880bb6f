/*
 * Scrolls the activity's search results back to position 0 when the adapter inserts items at the
 * very start; inserts further down leave the scroll position unchanged.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.LinkActivity;

/**
 * Adapter observer, to scroll recycler view to top
 */
public class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {
    public final LinkActivity activity;

    public ScrollToTopObserver(LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart == 0) {
            LinkActivity.getSearchResults(activity).getLayoutManager().scrollToPosition(0);
        }
    }
}
