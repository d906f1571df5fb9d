/*
 * Media item extended with the filter tab it belongs to and a selection flag used by the picture
 * grid.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;

class PictureItem extends MediaItem{

    final PictureListFragment fragment;
    public PictureTabType filterType;
    public boolean selected;

    PictureItem(PictureListFragment fragment){
        this.fragment = fragment;
    }

}
