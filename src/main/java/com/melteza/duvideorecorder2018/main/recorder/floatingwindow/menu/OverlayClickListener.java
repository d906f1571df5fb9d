/*
 * Click handler on the dimming overlay. A tap anywhere on it closes the menu with its animation.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
    final MenuOverlay overlay;
    final FloatingActionMenu menu;

    OverlayClickListener(MenuOverlay overlay, FloatingActionMenu menu) {
        this.overlay = overlay;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // overlay.menu is the same menu passed to the constructor.
        this.overlay.menu.close(true);
    }
}
