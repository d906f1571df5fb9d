/*
 * Lists which seek-bar cursor is selected; CursorTouchListener ignores drags while NONE.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

public enum CursorStatus {
    LEFT,RIGHT,NEEDLE,NONE
}
