package com.melteza.duvideorecorder2018.util;

import android.content.Context;

import com.melteza.duvideorecorder2018.R;

public class DimensionUtils {

    /**
     * The padding around a card's content, in pixels.
     */
    public static int getContentPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.durec_content_padding);
    }
}
