/*
 * Keeps a PageIndicator in step with a RecyclerView adapter: a full data change resets it to page
 * 0 and redraws it, while removals only redraw it.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.PageIndicator;

public class PageIndicatorAdapterObserver extends RecyclerView.AdapterDataObserver {
    public final PageIndicator indicator;
    public PageIndicatorAdapterObserver(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        PageIndicator.setCurrentPosition(indicator, 0);
        // A width of 0 means the indicator has not been laid out yet, so the refresh is posted to
        // run after layout.
        if (indicator.getWidth() == 0) {
            indicator.post(() -> PageIndicator.refresh(indicator));
        } else {
            PageIndicator.refresh(indicator);
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        PageIndicator.refresh(indicator);
    }
}
