/*
 * Gives each caller a fresh MediaPickerBuilder with empty extras.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

public class MediaPickerBuilderFactory {
    public static MediaPickerBuilder newBuilder() {
        return new MediaPickerBuilder();
    }
}
