/*
 * Returns a fresh preview intent builder with no extras set.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

public class MediaPreviewIntentFactory {
    public static MediaPreviewIntentBuilder newBuilder() {
        return new MediaPreviewIntentBuilder();
    }
}
