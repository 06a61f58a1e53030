/*
 * Keeps fragments and titles in two parallel lists that addFrag always grows together, so index i
 * in both describes the same page; the pager reads pages, titles and the count from them by
 * position.
 */
package com.belsavik.telecom.mesyarcom.common.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments added one by one with addFrag, each with its title.
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public BaseViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        // With this behavior only the page on screen is resumed; the other attached fragments stay
        // at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * getCount reads the list size, so pages added after the adapter is set on a pager need
     * notifyDataSetChanged to appear.
     */
    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    /**
     * Opens the pager, which shows this adapter, at startPos.
     */
    public void setupAdapter(ViewPager viewPager, int startPos) {
        // Jumps without a scroll animation; ViewPager clamps startPos into the page range.
        viewPager.setCurrentItem(startPos, false);
    }
}
