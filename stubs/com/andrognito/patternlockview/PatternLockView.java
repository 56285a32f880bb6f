/*
 * Draws a fixed 3x3 pattern grid and reports the pattern through the listener callbacks, with
 * fewer options than the library's view and none of its animations.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Local stand-in for PatternLockView (com.andrognito:patternlockview), which no registry serves here.
 * A View with a 3x3 grid of dots: touching and moving over the dots draws a pattern, a list of Dots
 * (a dot jumped over in a straight line is added too), and the listeners are told when it starts,
 * grows, completes and is cleared. The constructors (Context) and (Context, AttributeSet) let
 * layouts inflate it; it reads no XML attributes.
 */
public class PatternLockView extends View {

    /** The view modes of setViewMode. */
    public @interface PatternViewMode {
        /** The pattern is drawn in the correct state colour. */
        int CORRECT = 0;
        /** The pattern is shown as set by the app. */
        int AUTO_DRAW = 1;
        /** The pattern is drawn in the wrong state colour. */
        int WRONG = 2;
    }

    /**
     * The grid here is always 3x3, unlike the library, whose dot count can be changed with
     * setDotCount or its dotCount attribute.
     */
    private static final int DOT_COUNT = 3;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>(DOT_COUNT * DOT_COUNT);
    private final boolean[][] drawLookup = new boolean[DOT_COUNT][DOT_COUNT];

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = 0xFFF4511E;
    private final float dotNormalSize;
    private final float dotSelectedSize;

    private int viewMode = PatternViewMode.CORRECT;
    private boolean inputEnabled = true;
    private boolean patternInProgress;
    private float fingerX = -1;
    private float fingerY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotNormalSize = 10 * density;
        dotSelectedSize = 24 * density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(3 * density);
        setClickable(true);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    /** The dots drawn so far, in order. */
    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    /** Removes the drawn pattern and goes back to the correct mode. */
    public void clearPattern() {
        pattern.clear();
        clearDrawLookup();
        viewMode = PatternViewMode.CORRECT;
        patternInProgress = false;
        invalidate();
    }

    /** One of PatternViewMode's CORRECT, AUTO_DRAW, WRONG. */
    public void setViewMode(int patternViewMode) {
        if (patternViewMode == PatternViewMode.AUTO_DRAW && pattern.isEmpty()) {
            throw new IllegalStateException("You should set a pattern before animating it");
        }
        // AUTO_DRAW here only stores the mode and redraws the whole pattern at once in the correct
        // colour, unlike the library, which animates the pattern being drawn dot by dot.
        viewMode = patternViewMode;
        invalidate();
    }

    /** Whether touches draw a pattern. */
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public int getCorrectStateColor() {
        return correctStateColor;
    }

    public void setCorrectStateColor(int correctStateColor) {
        this.correctStateColor = correctStateColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // a square, unless one side is fixed and the other is not given
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int side = Math.min(width, height);
            if (side == 0) {
                side = Math.max(width, height);
            }
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = side;
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = side;
            }
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    private int stateColor() {
        if (viewMode == PatternViewMode.WRONG) {
            return wrongStateColor;
        }
        return correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = stateColor();
        if (!pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                float x = centerX(dot.column);
                float y = centerY(dot.row);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (patternInProgress && fingerX >= 0) {
                path.lineTo(fingerX, fingerY);
            }
            pathPaint.setColor(color);
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean selected = drawLookup[row][column];
                dotPaint.setColor(selected ? color : normalStateColor);
                // A dot switches to its selected size at once when it is hit, unlike the library,
                // which animates the dot growing from its normal to its selected size.
                float radius = (selected ? dotSelectedSize : dotNormalSize) / 2f;
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                patternInProgress = false;
                clearPattern();
                notifyCleared();
                return true;
            default:
                return false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        clearPattern();
        float x = event.getX();
        float y = event.getY();
        Dot hit = detectAndAddHit(x, y);
        if (hit != null) {
            patternInProgress = true;
            notifyStarted();
            notifyProgress();
        } else {
            patternInProgress = false;
            notifyCleared();
        }
        fingerX = x;
        fingerY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        for (int i = 0; i < event.getHistorySize() + 1; i++) {
            float x = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
            float y = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
            int before = pattern.size();
            Dot hit = detectAndAddHit(x, y);
            if (hit != null && before == 0) {
                patternInProgress = true;
                notifyStarted();
            }
            if (pattern.size() > before) {
                notifyProgress();
            }
            fingerX = x;
            fingerY = y;
        }
        invalidate();
    }

    private void handleActionUp(MotionEvent event) {
        if (!pattern.isEmpty()) {
            patternInProgress = false;
            notifyComplete();
        }
        fingerX = -1;
        fingerY = -1;
        invalidate();
    }

    /** Adds the dot under (x, y), and any dot jumped over on the way from the last one. */
    private Dot detectAndAddHit(float x, float y) {
        Dot hit = checkForNewHit(x, y);
        if (hit == null) {
            return null;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dRow = hit.row - last.row;
            int dColumn = hit.column - last.column;
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                if ((dRow % 2 == 0) && (dColumn % 2 == 0) && !drawLookup[middleRow][middleColumn]) {
                    addDot(Dot.of(middleRow, middleColumn));
                }
            }
        }
        addDot(hit);
        return hit;
    }

    private void addDot(Dot dot) {
        drawLookup[dot.row][dot.column] = true;
        pattern.add(dot);
    }

    /** The not yet drawn dot whose hit area holds (x, y), or null. */
    private Dot checkForNewHit(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (x < getPaddingLeft() || y < getPaddingTop() || row >= DOT_COUNT || column >= DOT_COUNT) {
            return null;
        }
        // the hit area is 60% of the cell around the dot's centre
        if (Math.abs(x - centerX(column)) > cellWidth * 0.3f || Math.abs(y - centerY(row)) > cellHeight * 0.3f) {
            return null;
        }
        if (drawLookup[row][column]) {
            return null;
        }
        return Dot.of(row, column);
    }

    private void clearDrawLookup() {
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                drawLookup[row][column] = false;
            }
        }
    }

    private void notifyStarted() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onStarted();
        }
    }

    private void notifyProgress() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(getPattern());
        }
    }

    private void notifyComplete() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onComplete(getPattern());
        }
    }

    private void notifyCleared() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    /** One dot of the grid: its row and column, and id = row * 3 + column. */
    public static class Dot {

        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int row = 0; row < DOT_COUNT; row++) {
                for (int column = 0; column < DOT_COUNT; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** The dot at (row, column); each dot is a single instance. */
        public static Dot of(int row, int column) {
            if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT) {
                throw new IllegalArgumentException("row and column must be in 0.." + (DOT_COUNT - 1));
            }
            return DOTS[row][column];
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof Dot) {
                return column == ((Dot) object).column && row == ((Dot) object).row;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return row * DOT_COUNT + column;
        }
    }
}
