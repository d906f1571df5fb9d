/*
 * A horizontal ProgressBar whose maximum is fixed at 100, so the percent values
 * PreviewCutterCallback passes to setProgress map straight onto it.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The save overlay's horizontal bar, 0 to 100.
 */
public class CuttingProgressView extends ProgressBar {

    public CuttingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
