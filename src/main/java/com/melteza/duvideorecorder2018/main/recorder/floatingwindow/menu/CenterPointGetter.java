/*
 * Supplies the menu's centre point, in the same coordinates as window layout x and y.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

import android.graphics.Point;

public interface CenterPointGetter {
    Point getCenterPoint();
}
