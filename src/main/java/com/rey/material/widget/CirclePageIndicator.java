/*
 * Keeps a row of dots in step with a ViewPager. setViewPager registers the indicator as the
 * pager's page-change listener and registers a DataSetObserver on its adapter, and it unregisters
 * both from any earlier pager. A page selection updates mCurrentPage and redraws. An adapter
 * change requests a new layout, because the measured width depends on the page count. Every page
 * event is also forwarded to the optional listener from setOnPageChangeListener. The dot radius is
 * 4dp, and dot centres are 4 radii apart.
 */
package com.rey.material.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rey.material.app.PageIndicator;

/**
 * Draws one dot per page of its ViewPager, the current page's dot filled in a stronger colour,
 * and follows the pager's page changes and its adapter's data changes.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private static final int CURRENT_COLOR = 0xFFFB8C00;
    private static final int PAGE_COLOR = 0xFFBDBDBD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converts 4dp to pixels; at density 2 the radius is 8px.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    /**
     * Forwards adapter changes so a new page count triggers re-measuring and redrawing.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Passing the same pager again does nothing, so listeners are never registered twice.
        if (mViewPager == view) return;
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            if (mViewPager.getAdapter() != null) mViewPager.getAdapter().unregisterDataSetObserver(mObserver);
        }
        mViewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(this);
            // Only the adapter present at this call is observed.
            if (view.getAdapter() != null) view.getAdapter().registerDataSetObserver(mObserver);
            mCurrentPage = view.getCurrentItem();
        }
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // setCurrentItem also moves the pager, so the initial position applies to both the pager
        // and the dots.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) mViewPager.setCurrentItem(item);
        // The page is stored even without a pager, so the dot shows once a pager with enough pages
        // is attached.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }

    private int getPageCount() {
        // Without a pager or an adapter the count is 0, so the view measures to padding plus 1px
        // wide and draws nothing.
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is count dots of diameter 2r plus count-1 gaps of 2r, plus padding and 1px. For 3
        // pages at r=8 that is 48+32+1 = 81px plus padding. Math.max keeps 0 pages from giving a
        // negative gap.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * 2 * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // resolveSize clamps the wanted size to the parent's AT_MOST limit or replaces it with an
        // EXACTLY size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) return;
        float step = 4 * mRadius;
        // The row spans count*step minus one trailing gap, and left is the first dot's centre.
        // Width 81 with 3 dots at r=8 gives a span of 96-16 = 80, so left = 0.5+8 = 8.5, and the
        // centres are 8.5, 40.5 and 72.5.
        float left = (getWidth() - (count * step - 2 * mRadius)) / 2f + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If mCurrentPage is outside 0..count-1, no dot gets the current colour.
            mPaint.setColor(i == mCurrentPage ? CURRENT_COLOR : PAGE_COLOR);
            canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
        }
    }
}
