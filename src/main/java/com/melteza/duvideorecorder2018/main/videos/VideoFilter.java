/*
 * Filter choices: ALL shows every video, while ORIGIN and EDIT match VideoItem.type.
 */
package com.melteza.duvideorecorder2018.main.videos;

enum VideoFilter {
    ALL, ORIGIN, EDIT
}
