package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.animation;

import android.graphics.Point;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.MenuStateListener;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.SubActionItem;

import java.util.List;

/**
 * Moves the menu items between the centre and their places on the arc, telling the listener when
 * each transition starts and ends.
 */
public abstract class MenuAnimation {
    protected MenuStateListener stateListener;

    public void setStateListener(MenuStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public abstract void open(Point center, List<SubActionItem> subActions);

    public abstract void close(Point center, List<SubActionItem> subActions);
}
