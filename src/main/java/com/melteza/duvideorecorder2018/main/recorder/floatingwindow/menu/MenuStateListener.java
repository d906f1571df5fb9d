/*
 * Callbacks for the start and end of opening and closing, used by the menu.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

public interface MenuStateListener {
    void onOpened();

    void onOpening();

    void onClosed();

    void onClosing();
}
