/*
 * Hosts the seven-page tutorial in a ViewPager and records, in the static sScreenType, which
 * screen opened it, so the pages can decide what Done does. Page fragments call switchScreen to
 * advance. Back is ignored, so the only ways out are the Done action on the last page or leaving
 * the app.
 */
package com.belsavik.telecom.mesyarcom.view.tutorial;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.base.BaseViewPagerAdapter;
import com.belsavik.telecom.mesyarcom.util.Constants;

public class TutorialActivity extends BaseFragmentActivity {
    /**
     * Static so that TutorialPageFragment can read it; keeps its previous value if the intent
     * carries no extras.
     */
    public static Constants.ViewType sScreenType;
    private ViewPager mViewPager;
    private BaseViewPagerAdapter mViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        getExtras();
        init();
        setUpViewPager();
    }

    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sScreenType = (Constants.ViewType) bundle.getSerializable("ScreenType");
        }
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.activityTutorial_viewPager);
        // Overridden in setUpViewPager once the page count is known.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Moves to the page after pageIndex; for example, a tap on page 2 shows page 3.
     */
    public void switchScreen(int pageIndex) {
        if (pageIndex < mViewPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(pageIndex + 1);
        }
    }

    private void setUpViewPager() {
        mViewPagerAdapter = new BaseViewPagerAdapter(mContext, oFragmentManager);
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(0), "1");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(1), "2");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(2), "3");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(3), "4");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(4), "5");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(5), "6");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(6), "7");
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps all seven pages alive, so swiping back and forth does not destroy page views and
        // their decoded bitmaps.
        mViewPager.setOffscreenPageLimit(mViewPagerAdapter.getCount());
        mViewPagerAdapter.setupAdapter(mViewPager, 0);
    }

    @Override
    protected void onDestroy() {
        mViewPager.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Left empty, so back does nothing while the tutorial is shown.
     */
    @Override
    public void onBackPressed() {

    }
}
