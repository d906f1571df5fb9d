/*
 * The four stages of the menu's open and close cycle.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

enum MenuState {
    OPENING,
    OPENED,
    CLOSING,
    CLOSED
}
