/*
 * Plain record of one filter tab: its filter type, its item count and its one-based tab position.
 */
package com.melteza.duvideorecorder2018.main.picture;

class FilterTab {

    final PictureListFragment fragment;
    public PictureTabType filter;
    public int count;
    public int tabIndex;

    FilterTab(PictureListFragment fragment){
        this.fragment = fragment;
    }
}
