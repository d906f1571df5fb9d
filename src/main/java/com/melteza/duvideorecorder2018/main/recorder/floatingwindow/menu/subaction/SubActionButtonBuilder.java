package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.subaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Builds menu items; the builder may be reused, each build() making a new button from the current
 * settings.
 */
public class SubActionButtonBuilder {
    private final Context context;
    private FrameLayout.LayoutParams layoutParams;
    private Drawable backgroundDrawable;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    public SubActionButtonBuilder(Context context) {
        this.context = context;
    }

    public SubActionButtonBuilder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public SubActionButtonBuilder setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    public SubActionButtonBuilder setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
        this.contentView = contentView;
        this.contentParams = contentParams;
        return this;
    }

    /**
     * Every button gets its own copy of the params and of the background, so pressed states stay
     * apart.
     */
    public SubActionButton build() {
        Drawable background = null;
        if (backgroundDrawable != null) {
            background = backgroundDrawable.getConstantState().newDrawable().mutate();
        }
        return new SubActionButton(context, new FrameLayout.LayoutParams(layoutParams), background,
                contentView, new FrameLayout.LayoutParams(contentParams));
    }
}
