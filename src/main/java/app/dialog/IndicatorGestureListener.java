package app.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.video.common.IndicatorView;

import app.ui.IndicatorBinding;
import app.ui.TrimPanel;

public class IndicatorGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final IndicatorView indicator;

    public IndicatorGestureListener(IndicatorView indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Only taps strictly between left and right apply the trim. Other double taps are not
        // consumed.
        if (e.getX() > indicator.left && e.getX() < indicator.right) {
            indicator.applyTrim();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (e.getX() > indicator.left && e.getX() < indicator.right) {
            if (IndicatorView.listenerOf(indicator) != null) {
                float duration = IndicatorView.durationOf(indicator);
                // The offset from minX is scaled to the duration. An offset of 50 on a 200 track
                // with duration 40 gives 10. The ×1000 comes before the long cast, so 10.7
                // becomes 10700.
                float location = (e.getX() - indicator.minX) * duration / IndicatorView.trackWidthOf(indicator);
                indicator.setProgress((long) (location * 1000));
                TrimPanel panel = ((IndicatorBinding) IndicatorView.listenerOf(indicator)).panel;
                // The seek adds the timeline's offset to the same position.
                TrimPanel.seekTo(panel, TrimPanel.getTimeLine(panel).offset + ((long) (location * 1000)));
            }
        }
        return super.onSingleTapConfirmed(e);
    }
}
