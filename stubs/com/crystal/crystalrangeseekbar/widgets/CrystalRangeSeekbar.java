/*
 * Draws a two-thumb range bar and reports the chosen whole-number range as Longs; unlike the
 * library, it always draws a gray track with teal thumbs and reads none of the library's styling
 * attributes.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Replacement for CrystalRangeSeekbar (the library is not served): a bar between the layout's
 * android:min and android:max (whole numbers) with two thumbs the user drags to pick a range,
 * reported to the listener as Longs on each change.
 */
public class CrystalRangeSeekbar extends View {

    private static final int[] ATTRS = {android.R.attr.max, android.R.attr.min}; // sorted by id

    private final long minBound, maxBound;
    private long selectedMin, selectedMax, startMin, startMax;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener listener;
    private boolean draggingMin;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds come from android:max and android:min (100 and 0 when absent), not from the
        // library's own min_value and max_value attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        maxBound = a.getInt(0, 100);
        minBound = Math.min(a.getInt(1, 0), maxBound);
        a.recycle();
        selectedMin = startMin = minBound;
        selectedMax = startMax = maxBound;
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The start value is rounded to a whole number and nothing is returned, while the library's
     * setter returns the seekbar so calls can be chained.
     */
    public void setMinStartValue(float value) {
        startMin = Math.round(value);
    }

    public void setMaxStartValue(float value) {
        startMax = Math.round(value);
    }

    /** Selects the start values, kept within the bounds and in order, and reports them. */
    public void apply() {
        selectedMax = clamp(startMax, minBound, maxBound);
        selectedMin = clamp(startMin, minBound, selectedMax);
        invalidate();
        notifyListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toX(selectedMin)), toMax = Math.abs(x - toX(selectedMax));
                // When the thumbs meet, the one that can move toward the touch is taken
                draggingMin = toMin < toMax || (toMin == toMax && x < toX(selectedMin));
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the nearer thumb there
            case MotionEvent.ACTION_MOVE:
                long value = toValue(x);
                long oldMin = selectedMin, oldMax = selectedMax;
                if (draggingMin) selectedMin = clamp(value, minBound, selectedMax);
                else selectedMax = clamp(value, selectedMin, maxBound);
                if (oldMin != selectedMin || oldMax != selectedMax) {
                    invalidate();
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return false;
    }

    private void notifyListener() {
        if (listener != null) listener.valueChanged(selectedMin, selectedMax);
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(long value) {
        if (maxBound == minBound) return left();
        return left() + (right() - left()) * (value - minBound) / (maxBound - minBound);
    }

    private long toValue(float x) {
        if (right() <= left()) return minBound;
        return clamp(minBound + Math.round((x - left()) / (right() - left()) * (maxBound - minBound)), minBound, maxBound);
    }

    private static long clamp(long value, long low, long high) {
        return Math.max(low, Math.min(high, value));
    }
}
