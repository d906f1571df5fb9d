package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.subaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One round item of the radial menu: a clickable frame with a background and one content view.
 */
public class SubActionButton extends FrameLayout {

    public SubActionButton(Context context, FrameLayout.LayoutParams layoutParams, Drawable background,
                           View contentView, FrameLayout.LayoutParams contentParams) {
        super(context);
        setLayoutParams(layoutParams);
        setBackground(background);
        setClickable(true);
        if (contentView != null) {
            addView(contentView, contentParams);
        }
    }
}
