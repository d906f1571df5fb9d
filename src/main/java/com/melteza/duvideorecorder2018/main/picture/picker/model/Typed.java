/*
 * Anything exposing an int type; MediaGroup and MediaItem both implement it.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.model;

public interface Typed {

    int getType();
}
