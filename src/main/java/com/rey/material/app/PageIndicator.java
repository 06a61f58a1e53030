package com.rey.material.app;

import androidx.viewpager.widget.ViewPager;

/**
 * PageIndicator
 * <p/>
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view {@link androidx.viewpager.widget.ViewPager}
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view    {@link androidx.viewpager.widget.ViewPager}
     * @param initialPosition Set the current item
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify this indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
