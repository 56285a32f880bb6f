/*
 * Moves a PageIndicator's selection when its ViewPager selects a page; scroll-state and offset
 * callbacks do nothing.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.video.downloader.PageIndicator;

public class PageIndicatorPageListener implements ViewPager.OnPageChangeListener {
    public final PageIndicator indicator;

    public PageIndicatorPageListener(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The update is skipped when the pager has no adapter or an empty one, so the indicator
        // then keeps its current position.
        if (PageIndicator.getViewPager(indicator).getAdapter() != null && PageIndicator.getViewPager(indicator).getAdapter().getCount() > 0) {
            indicator.moveSelection(position);
            PageIndicator.setCurrentPosition(indicator, position);
        }
    }
}
