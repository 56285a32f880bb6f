/*
 * Selects the indicator page for the first visible child once a RecyclerView scroll comes to rest.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.PageIndicator;

public class PageIndicatorScrollListener extends RecyclerView.OnScrollListener {
    public final PageIndicator indicator;

    public PageIndicatorScrollListener(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only the idle state triggers a selection, so positions passed during a fling or drag are
        // not reported.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            View topRow = recyclerView.getChildAt(0);
            int itemTopPosition = recyclerView.getChildAdapterPosition(topRow);
            indicator.selectPage(itemTopPosition);
        }
    }
}
