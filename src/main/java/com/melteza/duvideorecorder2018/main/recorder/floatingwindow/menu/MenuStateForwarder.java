/*
 * Links the animation's lifecycle callbacks to the menu's own start and finish methods. Those set
 * the state, adjust the window, and then call the caller's listener.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

class MenuStateForwarder implements MenuStateListener {
    final FloatingActionMenu menu;

    MenuStateForwarder(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onOpened() {
        this.menu.finishOpening();
    }

    @Override
    public void onOpening() {
        this.menu.startOpening();
    }

    @Override
    public void onClosed() {
        this.menu.finishClosing();
    }

    @Override
    public void onClosing() {
        this.menu.startClosing();
    }
}
