/*
 * Refreshes the host's title whenever the pager selects a new page. It goes through the fragment's
 * updateHostTitle, which only acts inside MediaPreviewActivity.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.support.v4.view.ViewPager;

/**
 * The host's title follows the page shown.
 */
class PreviewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MediaPreviewFragment fragment;

    PreviewPageChangeListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updateHostTitle();
    }
}
