package com.melteza.duvideorecorder2018.main;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab strip's selected tab on the page shown, however the page was changed.
 */
class HomePageListener extends ViewPager.SimpleOnPageChangeListener {
    final HomeActivity activity;

    HomePageListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.markTab(position);
    }
}
