/*
 * Image or video kind of an item, each with a fixed int value.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.model;

public enum MediaType {
    IMAGE(0),
    VIDEO(1);

    public int value;

    MediaType(int value) {
        this.value = value;
    }
}
