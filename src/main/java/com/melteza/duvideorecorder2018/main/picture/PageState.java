package com.melteza.duvideorecorder2018.main.picture;

/**
 * States the picture list page can be in while it loads or shows content.
 */
enum PageState {
    LOADING, NORMAL, HALF_EMPTY, EMPTY
}
