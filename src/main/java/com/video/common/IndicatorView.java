/*
 * Draws a trim selector over a timeline: a rounded frame between two round handles, a playhead
 * line, and a translucent tint outside the selection. Horizontal positions map linearly to times
 * through duration and getTrackWidth, so every conversion here needs a non-zero duration from
 * setDuration and the bounds set in onSizeChanged. During a drag, onTouchEvent moves a captured
 * handle or the whole selection and reports the live range to the TrimPanel of the bound
 * IndicatorBinding. On release it snaps start and end to thumbnail-aligned times, seeks, and
 * refreshes the panel's buttons; applyTrim then turns the selection into the whole new timeline.
 */
package com.video.common;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import cut.video.downloader.R;

import app.dialog.IndicatorGestureListener;
import app.dialog.IndicatorAnimatorUpdater;
import app.dialog.IndicatorAnimatorEndListener;
import app.dialog.DisplayUtils;
import app.ui.EditorModeUiListener;
import app.ui.LinkFetchFragment;
import app.ui.IndicatorBinding;
import app.ui.TrimPanel;

public class IndicatorView extends View {

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * x is the playhead line's horizontal position and y is the view height set in onSizeChanged;
     * onDraw draws the line from padding down to y minus padding.
     */
    public PointF playhead = new PointF();

    /**
     * left is the left handle's position and right is the selection's right edge. left ranges from
     * minX to maxX minus handleThickness, and right ranges from minX plus handleThickness to maxX;
     * getStartTime and getEndTime map both ranges onto 0 to duration.
     */
    public float left, right;
    public float top;
    public float maxX;
    public float minX;
    public float bottom;
    public float touchDownX;
    public float touchDownY;
    public int pointerId;

    public RectF selectionRect = new RectF();
    public Handle leftHandle = new Handle();
    public Handle rightHandle = new Handle();
    public Handle bodyHandle = new Handle();

    public int padding;
    public int handleThickness;
    public int circleRadius;

    public boolean showRange;

    /**
     * Holds the value given to setDuration divided by 1000, the same unit that getStartTime and
     * getEndTime return and that callers multiply by 1000 before passing to TrimPanel.
     */
    public long duration;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);

        int frameColor = ContextCompat.getColor(context, R.color.my_black);
        int lineColor = ContextCompat.getColor(context, R.color.secondary_color);

        padding = DisplayUtils.dpToPx(context, 4f);
        // The handle thickness is 14dp less the padding, and the padding also serves as the
        // frame's stroke width.
        handleThickness = DisplayUtils.dpToPx(context, 14f) - padding;
        circleRadius = DisplayUtils.dpToPx(context, 12f);

        borderPaint.setColor(frameColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(padding);

        handlePaint.setColor(frameColor);
        handlePaint.setStyle(Paint.Style.FILL);

        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(padding / 2.0F);

        overlayPaint.setColor(ContextCompat.getColor(context, R.color.a_prim_color));
        overlayPaint.setStyle(Paint.Style.FILL);

        // onTouchEvent passes every event it accepts to this detector before running its own
        // switch.
        gestureListener = new IndicatorGestureListener(this);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    public static IndicatorChangeListener listenerOf(IndicatorView view) {
        return view.changeListener;
    }

    public static long durationOf(IndicatorView view) {
        return view.duration;
    }

    public static float trackWidthOf(IndicatorView view) {
        return view.getTrackWidth();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The handles start at the full range, with left at minX and right at maxX; maxX leaves
        // room for the right handle's thickness inside the right padding.
        left = minX = getPaddingLeft();
        right = maxX = w - getPaddingRight() - handleThickness;
        top = getPaddingTop();
        bottom = h - getPaddingBottom();
        // The playhead starts at the left handle's inner edge plus half the stroke; padding / 2 is
        // integer division here and everywhere else in this class.
        playhead.set(left + handleThickness + padding / 2, h);
    }

    /**
     * While this is true, updatePlayhead keeps the playhead pinned to the left handle; setProgress
     * clears it and resetFollowProgress sets it again.
     */
    public boolean followProgress = true;

    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // The selection runs from the left handle's inner edge to right, which is also where the
        // right handle's circle is centered.
        selectionRect.set(left + handleThickness, top, right, bottom);
        canvas.drawRoundRect(selectionRect, padding, padding, borderPaint);
        canvas.drawLine(playhead.x, padding, playhead.x, playhead.y - padding, linePaint);

        // In range mode, the part of the selection from the left handle to the playhead is filled.
        if (showRange) {
            canvas.drawRect(
                    left + handleThickness + padding / 2,
                    top + padding / 2,
                    playhead.x,
                    bottom - padding / 2,
                    overlayPaint
            );
        }

        // Both circles are centered vertically at half of bottom rather than half the height, so
        // any bottom padding raises them.
        canvas.drawCircle(left + handleThickness, bottom / 2, circleRadius, handlePaint);
        canvas.drawCircle(right, bottom / 2, circleRadius, handlePaint);

        // Clipping comes last so that it affects only the tint. DIFFERENCE leaves out the
        // selection, and DST_OVER paints the translucent color behind whatever is already drawn
        // outside it, so the circles' outer halves stay on top.
        canvas.clipRect(selectionRect, Region.Op.DIFFERENCE);
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.white_transparent25), PorterDuff.Mode.DST_OVER);
    }

    public interface IndicatorChangeListener {
    }

    public IndicatorChangeListener changeListener;

    public GestureDetector.SimpleOnGestureListener gestureListener;
    public GestureDetectorCompat gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or in range mode turns down the gesture, so neither the
        // detector nor this view receives its later events.
        if (!isEnabled() || showRange) {
            return false;
        }

        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                pointerId = event.getPointerId(0);

                // Claiming ACTION_DOWN is what makes the gesture's following MOVE and UP events
                // come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:

                float x = event.getX(0);
                float y = event.getY(0);
                boolean invalidate = false;
                float deltaX = Math.abs(x - touchDownX);
                float deltaY = Math.abs(y - touchDownY);

                // A target captured on an earlier move keeps the drag, checked in the order left,
                // right, body, so one gesture never switches targets.
                if (leftHandle.pressed) {
                    // left is clamped between minX and one handle thickness before right, so the
                    // handles cannot cross.
                    left = Math.max(minX, Math.min(x, right - handleThickness));
                    invalidate = true;
                    updatePlayhead();

                } else if (rightHandle.pressed) {
                    // Math.max is applied last, so when left plus handleThickness exceeds maxX
                    // that lower bound wins. Moving the right handle does not move the playhead.
                    right = Math.max(Math.min(x, maxX), left + handleThickness);
                    invalidate = true;

                } else if (bodyHandle.pressed) {
                    dragSelection(x);
                    updatePlayhead();
                    invalidate = true;

                } else { // no handles captured
                    // The first move captures a target: within two handle thicknesses of left,
                    // then of right, then anywhere between them for the body. For example, with a
                    // thickness of 20 and left at 100, x from 61 to 139 takes the left handle. A
                    // touch outside all three moves nothing.
                    if (Math.abs(x - left) <= handleThickness * 2) { // left handle pressed
                        left = Math.max(minX, Math.min(x, right - handleThickness));
                        leftHandle.pointerId = pointerId;
                        leftHandle.pressed = true;
                        updatePlayhead();
                        invalidate = true;

                    } else if (Math.abs(x - right) <= handleThickness * 2) { //right handle pressed
                        right = Math.max(Math.min(x, maxX), left + handleThickness);
                        rightHandle.pointerId = pointerId;
                        rightHandle.pressed = true;
                        invalidate = true;

                    } else if (x > left && x < right) { // body pressed
                        dragSelection(x);
                        bodyHandle.pressed = true;
                        updatePlayhead();
                        invalidate = true;
                    }
                }


                // Each change sends the live range to the panel, with the times multiplied by
                // 1000. changeListener must be an IndicatorBinding, or the cast throws
                // ClassCastException.
                if (invalidate) {
                    if (changeListener != null) {
                        long startMs = getStartTime();
                        long endMs = getEndTime();
                        TrimPanel.updateRange(((IndicatorBinding) changeListener).panel, startMs * 1000L, endMs * 1000L);
                    }

                    invalidate();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (changeListener != null) {
                    // Snapping runs only when this gesture captured a target, so a plain tap
                    // leaves the timeline unchanged.
                    if (bodyHandle.pressed || leftHandle.pressed || rightHandle.pressed) {
                        long end = getEndTime();
                        IndicatorBinding binding = (IndicatorBinding) changeListener;
                        long start = getStartTime();
                        TrimPanel panel = binding.panel;

                        // move the start to an aligned position
                        if (start >= 0L && start != TrimPanel.getTimeLine(panel).start / 1000L) {
                            // A start that already equals timeline.start / 1000 skips this whole
                            // block, including the seek. A start at the absolute beginning is set
                            // to 0 without alignment.
                            if (TrimPanel.getTimeLine(panel).offset + start == 0L) {
                                TrimPanel.getTimeLine(panel).start = 0L;
                            } else {
                                LinkFetchFragment fragment = binding.fragment;
                                long offset = TrimPanel.getTimeLine(panel).offset;
                                // thumbAtTime is given the absolute time, start in timeline units
                                // plus offset. Subtracting the offset makes start relative again,
                                // and moveStartToTime then moves the handle there and returns the
                                // distance moved in pixels.
                                long aligned = fragment.thumbAtTime(start * 1000L + offset);
                                TrimPanel.getTimeLine(panel).start = aligned - TrimPanel.getTimeLine(panel).offset;
                                float shift = TrimPanel.getIndicator(panel).moveStartToTime(TrimPanel.getTimeLine(panel).start);
                                // The tip dialog appears only when the panel allows it and the
                                // snap moved the handle further than the panel's threshold.
                                if (TrimPanel.shouldNotifyShift(panel) && Math.abs(shift) > TrimPanel.getShiftThreshold(panel)) {
                                    TrimPanel.getModeListener(panel).showTipDialog();
                                }
                            }
                            TrimPanel.TimeLine line = TrimPanel.getTimeLine(panel);
                            // The seek uses the absolute position, offset plus start.
                            TrimPanel.seekTo(panel, line.offset + line.start);
                        }

                        // move the end to an aligned position
                        if (TrimPanel.getTimeLine(panel).end / 1000L != end) {
                            // This block runs only when the dragged end differs from the
                            // timeline's end. An end that reaches the total duration is set to it
                            // directly; any other end is aligned through thumbAtTime like the
                            // start, but no seek follows.
                            long offset = TrimPanel.getTimeLine(panel).offset;
                            long endUs = end * 1000L;
                            if (offset + endUs != TrimPanel.getTotalDuration(panel)) {
                                long aligned = binding.fragment.thumbAtTime(TrimPanel.getTimeLine(panel).offset + endUs);
                                TrimPanel.getTimeLine(panel).end = aligned - TrimPanel.getTimeLine(panel).offset;
                                float shift = TrimPanel.getIndicator(panel).moveEndToTime(TrimPanel.getTimeLine(panel).end);
                                if (TrimPanel.shouldNotifyShift(panel) && Math.abs(shift) > TrimPanel.getShiftThreshold(panel)) {
                                    TrimPanel.getModeListener(panel).showTipDialog();
                                }
                            } else {
                                TrimPanel.getTimeLine(panel).end = TrimPanel.getTotalDuration(panel);
                            }
                        }

                        TrimPanel.getIndicator(panel).invalidate();
                        TrimPanel.refreshControls(panel);
                        TrimPanel.TimeLine line;
                        // A selection that spans the whole media shows the download icon. Otherwise
                        // the cut icon is restored.
                        if (TrimPanel.getTimeLine(panel).getAbsoluteStart() == 0L
                                && (line = TrimPanel.getTimeLine(panel)).offset + line.end == TrimPanel.getTotalDuration(panel)) {
                            TrimPanel.getModeListener(panel).showDownloadIcon();
                        } else {
                            ((EditorModeUiListener) TrimPanel.getModeListener(panel)).editor.getMeButton
                                    .setImageResource(R.drawable.ic_content_cut_black_24dp);
                        }
                        // The trim button is disabled when the selection already covers the whole
                        // timeline, because applyTrim would then change nothing.
                        if (TrimPanel.getTimeLine(panel).start <= 0L
                                && TrimPanel.getTimeLine(panel).end >= TrimPanel.getTimeLine(panel).duration) {
                            TrimPanel.getTrimButton(panel).setEnabled(false);
                        } else {
                            TrimPanel.getTrimButton(panel).setEnabled(true);
                        }
                    }
                }
                // All capture flags clear on release or cancel, so the next gesture captures a
                // target afresh.
                leftHandle.pressed = false;
                rightHandle.pressed = false;
                bodyHandle.pressed = false;
                break;

        }

        return super.onTouchEvent(event);
    }

    public void setCircleSizeDp(int dp) {
        circleRadius = DisplayUtils.dpToPx(getContext(), dp);
    }

    public void setDuration(long duration) {
        // Example: 60,000,000 becomes 60000.
        this.duration = duration / 1000;
    }

    /**
     * Divides progress by 1000 like duration and places the playhead at the same fraction of the
     * track. For example, 30,000,000 with duration 60000 and a 960 px track puts it 480 px past
     * the left handle's rest position. Clearing followProgress stops later handle moves from
     * pulling the playhead back.
     */
    public void setProgress(long progress) {
        progress /= 1000;
        followProgress = false;
        float trackX = (getTrackWidth() * progress / duration);
        playhead.x = minX + handleThickness + trackX + padding / 2;
        invalidate();
    }

    /**
     * This is the span over which positions map to times, maxX minus minX minus one handle
     * thickness. Example: a 1000 px view with no padding and a 20 px handle gives 980 - 0 - 20 =
     * 960.
     */
    public final float getTrackWidth() {
        return (maxX - minX) - handleThickness;
    }

    /**
     * Puts left at timeUs / 1000 on the track and returns the distance moved, positive to the
     * right. Example: 15,000,000 with duration 60000 and a 960 px track gives left = minX + 240.
     */
    public float moveStartToTime(long timeUs) {
        float old = left;

        long ms = ((timeUs / 1000));
        float trackX = (getTrackWidth() * (ms)) / duration;
        left = minX + trackX;
        updatePlayhead();

        return left - old;
    }

    public final void updatePlayhead() {
        if (followProgress) {
            playhead.x = left + handleThickness + padding/2;
        }
    }

    public void resetFollowProgress() {
        followProgress = true;
    }

    /**
     * Puts right at timeUs / 1000 on the track, shifted by one handle thickness as getEndTime
     * expects, and returns the distance moved to the left. Example: right at 740 moved to
     * 44,000,000 becomes 704 + 20 + minX, which is 724 with minX 0, and the method returns 16.
     */
    public float moveEndToTime(long timeUs) {
        float old = right;

        float trackX = (getTrackWidth() * (timeUs / 1000) / duration);
        right = trackX + handleThickness + minX;
        updatePlayhead();

        return old - right;
    }

    /**
     * Changes the timeline only when an IndicatorBinding is bound and the selection is not already
     * the full range. The old timeline is copied onto the history, and the listener gets the
     * absolute range in whole seconds, truncated by dividing by 1,000,000. The offset then absorbs
     * start, so the kept part becomes a timeline from 0 to its length. Example: offset 0, start
     * 10,000,000 and end 40,000,000 reports 10 to 40 and leaves offset 10,000,000 with duration
     * and end 30,000,000.
     */
    public void applyTrim() {
        if (changeListener != null) {
            IndicatorBinding binding = (IndicatorBinding) changeListener;
            TrimPanel panel = binding.panel;
            if (TrimPanel.getTimeLine(panel).start != 0L
                    || TrimPanel.getTimeLine(panel).end != TrimPanel.getTimeLine(panel).duration) {
                TrimPanel.TimeLine line = TrimPanel.getTimeLine(panel).copy();
                TrimPanel.getHistory(panel).push(line);
                TrimPanel.ModeListener listener = TrimPanel.getModeListener(panel);
                String path = binding.path;
                TrimPanel.TimeLine current = TrimPanel.getTimeLine(panel);
                long startSec = (current.offset + current.start) / 1000000L;
                current = TrimPanel.getTimeLine(panel);
                long endSec = (current.offset + current.end) / 1000000L;
                listener.onTimeRangeChanged(path, startSec, endSec);

                // the trimmed range becomes the whole new timeline
                TrimPanel.TimeLine selection = panel.timeline;
                long newDuration = selection.end - selection.start;
                TrimPanel.TimeLine shifted = TrimPanel.getTimeLine(panel);
                TrimPanel.TimeLine.setOffset(shifted, shifted.offset + TrimPanel.getTimeLine(panel).start);
                TrimPanel.getTimeLine(panel).start = 0L;
                TrimPanel.TimeLine trimmed = TrimPanel.getTimeLine(panel);
                TrimPanel.getTimeLine(panel).duration = newDuration;
                trimmed.end = newDuration;
                TrimPanel.getIndicator(panel).setDuration(TrimPanel.getTimeLine(panel).duration);
                TrimPanel.getIndicator(panel).setProgress(TrimPanel.getTimeLine(panel).start);
                TrimPanel.refreshControls(panel);
                TrimPanel.getTrimButton(panel).setEnabled(false);
                TrimPanel.getUndoButton(panel).setEnabled(true);
            }
            // The handles animate back to full width even when nothing was trimmed.
            animateSelection(0, -1);
        }
    }

    /**
     * Moves both edges by the distance since the last touch and keeps the width. If an edge would
     * pass minX or maxX, that edge is pinned there and the other is placed the width away.
     * Example: left 100, right 300, minX 0 and a move of -150 give left 0 and right 200.
     */
    public final void dragSelection(float touchX) {
        float deltaX = touchX - touchDownX;
        float oldWidth = right - left;

        if (left + deltaX < minX) {
            left = minX;
            right = minX + oldWidth;

        } else if (right + deltaX > maxX) {
            right = maxX;
            left = right - oldWidth;

        } else {
            left += deltaX;
            right += deltaX;
        }

        // Updating the reference makes the next move's delta relative to this one.
        touchDownX = touchX;
    }

    public final long getStartTime() {
        // Inverse of moveStartToTime, truncated by the cast. Example: left 240 on a 960 px track
        // with duration 60000 gives 15000.
        return (long)(((left - minX)) * duration / getTrackWidth());
    }

    public final long getEndTime() {
        // Inverse of moveEndToTime, with the handle thickness removed first. Example: right 740
        // gives (740 - 20) / 960 * 60000 = 45000.
        return (long)(((right - handleThickness - minX)) / getTrackWidth() * duration);
    }

    public void setShowRange(boolean showRange) {
        this.showRange = showRange;
    }

    public void animateSelection(long start, long end) {
        // A view with no width, or a zero duration, would leave nothing to map to or cause a
        // division by zero, so nothing animates.
        if (getWidth() == 0 || duration == 0)
            return;
        final float leftTarget;
        // A start of 0 means minX and an end of -1 means maxX. Other values map through the track
        // like moveStartToTime and moveEndToTime, since maxX minus the track width equals minX
        // plus handleThickness.
        if (start == 0) {
            leftTarget = minX;
        } else {
            leftTarget = minX + (getTrackWidth() * (start) / duration);
        }
        final float rightTarget;
        if (end == -1) {
            rightTarget = maxX;
        } else {
            rightTarget = maxX - (getTrackWidth() - (getTrackWidth() * end / duration));
        }
        ValueAnimator lAnim = ValueAnimator.ofFloat(left, leftTarget);
        lAnim.addUpdateListener(animation -> {
            left = (Float) animation.getAnimatedValue();
            invalidate();
        });
        ValueAnimator rAnim = ValueAnimator.ofFloat(right, rightTarget);
        rAnim.addUpdateListener(animation -> {
            right = (Float) animation.getAnimatedValue();
            invalidate();
        });
        AnimatorSet set = new AnimatorSet();
        // Both edges animate together with the default duration, and each step redraws the view.
        set.play(lAnim).with(rAnim);

        set.start();
    }

    /**
     * Slides from the current right edge to three quarters of its value over one second, for
     * example from 800 to 600. Both listeners receive this view, and the end listener also
     * receives the starting right value.
     */
    public void animateFadeOut() {
        final float end = right;
        final float start = right;
        final float dest = start - start / 4;
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(start, dest);
        slideAnimator.addUpdateListener(new IndicatorAnimatorUpdater(this));
        slideAnimator.addListener(new IndicatorAnimatorEndListener(this, end, slideAnimator));

        slideAnimator.setDuration(1000);
        slideAnimator.start();
    }

    public void setChangeListener(IndicatorChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Capture state for one drag target; pressed stays true from the move that captured it until
     * UP or CANCEL.
     */
    class Handle {
        public int pointerId;
        public boolean pressed;

        public Handle() {
        }
    }
}
