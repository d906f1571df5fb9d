/*
 * Names the three filters of the picture list. Each one picks its own count wording and its own
 * report action.
 */
package com.melteza.duvideorecorder2018.main.picture;

enum PictureTabType {
    ALL, ORIGIN, EDIT
}
