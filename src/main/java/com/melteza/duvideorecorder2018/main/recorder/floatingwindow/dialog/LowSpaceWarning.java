/*
 * Builds the low-space overlay from its layout, wires its OK button to a WarningDismissListener
 * that dismisses this same window, and centres it; the constructor does not show it.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowBase;

/**
 * Overlay telling the user that storage is too low to record; its button closes it.
 */
public class LowSpaceWarning extends FloatingWindowBase {

    public LowSpaceWarning(Context context) {
        super(context);
        // With a non-null root, this inflate attaches the layout to the new FrameLayout and
        // returns that FrameLayout, so content is the wrapper.
        View content = LayoutInflater.from(context).inflate(R.layout.durec_low_space_warning_layout, new FrameLayout(context));
        content.findViewById(R.id.durec_low_space_ok).setOnClickListener(new WarningDismissListener(this));
        setContentView(content);
        layoutParams.gravity = Gravity.CENTER;
    }
}
