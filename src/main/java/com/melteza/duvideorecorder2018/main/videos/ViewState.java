package com.melteza.duvideorecorder2018.main.videos;

/**
 * Each value maps to the visibility of the loading, list and empty views in updateViewState.
 */
enum ViewState {
    LOADING,
    NORMAL,
    HALF_EMPTY, //仅有类目 ，无视频
    EMPTY //无视频无目录
}
