package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.os.Bundle;

/**
 * Makes the picker's media page from the picker's extras, and the tag it is kept under.
 */
public class MediaPickerFragmentFactory {

    public static String createTag(Bundle extras) {
        boolean showVideo = extras != null && extras.getBoolean("SHOW_VIDEO", false);
        int maxCount = extras == null ? 9 : extras.getInt("MAX_COUNT", 9);
        return "media_picker_" + (showVideo ? "video" : "image") + "_" + maxCount;
    }

    public static MediaPickerFragment newFragment(Bundle extras) {
        MediaSelectorFragment fragment = new MediaSelectorFragment();
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        return fragment;
    }
}
