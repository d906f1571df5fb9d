package com.melteza.duvideorecorder2018.main.picture.picker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the preview from a context that is not an activity (the notification), in a new task.
 * The extras are those of MediaPreviewIntentBuilder.
 */
public class PreviewLauncher {

    private final MediaPreviewIntentBuilder builder = MediaPreviewIntentFactory.newBuilder();

    public static PreviewLauncher newInstance() {
        return new PreviewLauncher();
    }

    public PreviewLauncher setPictures(List<String> pictures) {
        builder.setMediaItems(new ArrayList<>(pictures));
        return this;
    }

    public PreviewLauncher setIndex(int index) {
        builder.setCurrentItem(index);
        return this;
    }

    public PreviewLauncher setSource(String source) {
        builder.setSource(source);
        return this;
    }

    public void start(Context context) {
        builder.startInNewTask(context);
    }
}
