/*
 * One menu entry: its view and fixed size, and the alpha the view had when added.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

import android.view.View;

public class SubActionItem {
    public int width;
    public int height;
    public float alpha;
    public View view;
    /**
     * Top-left position, in screen coordinates, written by layoutOnArc on each open.
     */
    public int x = 0;
    public int y = 0;

    public SubActionItem(View view, int width, int height) {
        this.width = width;
        this.height = height;
        this.alpha = view.getAlpha();
        this.view = view;
    }
}
