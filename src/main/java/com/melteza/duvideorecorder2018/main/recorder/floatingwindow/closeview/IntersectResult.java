/*
 * Three-way answer from CloseWindow.getIntersection, ordered from deepest overlap to none.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview;

public enum IntersectResult {
    INTERSECT_ENOUGH /*接触到关闭按钮的内部区域*/,
    INTERSECT,  //只要接触到按钮空间的一部分
    NO_INTERSECT //完全不接触
}
