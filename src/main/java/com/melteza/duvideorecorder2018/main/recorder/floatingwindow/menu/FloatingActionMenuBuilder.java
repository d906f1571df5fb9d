/*
 * Collects the settings for a FloatingActionMenu and builds it. The item list is passed as the
 * same instance, and the animation is always null, which selects DefaultMenuAnimation.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenuBuilder {
    private MenuAnchor anchor;
    private final Context context;
    private int radius;
    private int startAngle;
    private int endAngle;
    private List<SubActionItem> subActions;
    private MenuStateListener stateListener;

    public FloatingActionMenuBuilder(Context context) {
        this.context = context;
        this.subActions = new ArrayList<>();
        // Defaults are radius 200 and a quarter arc from 0 to 90 degrees. No setter for radius is
        // shown here, so it can only be changed on the built menu.
        this.radius = 200;
        this.startAngle = 0;
        this.endAngle = 90;
    }

    public FloatingActionMenuBuilder setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public FloatingActionMenuBuilder setEndAngle(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    public FloatingActionMenuBuilder addSubAction(View view, int width, int height) {
        this.subActions.add(new SubActionItem(view, width, height));
        return this;
    }

    public FloatingActionMenuBuilder setStateListener(MenuStateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public FloatingActionMenuBuilder setAnchor(MenuAnchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public FloatingActionMenu build() {
        // Item sizes are checked here, through the menu constructor, which throws on a zero width
        // or height.
        return new FloatingActionMenu(this.context, this.anchor, this.startAngle, this.endAngle, this.radius, this.subActions, null, this.stateListener);
    }
}
