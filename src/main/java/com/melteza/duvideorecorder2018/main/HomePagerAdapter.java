package com.melteza.duvideorecorder2018.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melteza.duvideorecorder2018.main.picture.PictureListFragment;
import com.melteza.duvideorecorder2018.main.picture.PictureToolsFragment;
import com.melteza.duvideorecorder2018.main.settings.SettingsFragment;
import com.melteza.duvideorecorder2018.main.videos.LocalVideoFragment;

/**
 * The home pages in tab order. The pager tells each page when it becomes visible through
 * setUserVisibleHint, which drives the fragments' page tracking.
 */
class HomePagerAdapter extends FragmentPagerAdapter {

    HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LocalVideoFragment();
            case 1:
                return new PictureListFragment();
            case 2:
                return new PictureToolsFragment();
            default:
                return new SettingsFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
