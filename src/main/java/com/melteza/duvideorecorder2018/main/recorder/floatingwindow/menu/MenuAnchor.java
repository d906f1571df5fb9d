/*
 * Wraps the view the menu opens from. It gives the anchor's window box and its centre point.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class MenuAnchor {
    private final View view;

    public MenuAnchor(View view) {
        this.view = view;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return (WindowManager.LayoutParams) this.view.getLayoutParams();
    }

    /**
     * Works only for views that implement CenterPointGetter; any other view makes this throw
     * RuntimeException at open time.
     */
    public Point getCenterPoint() {
        if (this.view instanceof CenterPointGetter) {
            return ((CenterPointGetter) this.view).getCenterPoint();
        }
        throw new RuntimeException("the center view need implement CenterPointGetter");
    }
}
