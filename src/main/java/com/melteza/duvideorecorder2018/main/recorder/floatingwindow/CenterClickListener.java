package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.View;

class CenterClickListener implements View.OnClickListener {
    final FloatingWindowManager owner;

    CenterClickListener(FloatingWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until the center view is ready and while the circle menu is
        // animating.
        if (!owner.centerView.isReady()) {
            return;
        }

        if (owner.circleMenu.isTransitioning()) {
            return;
        }

        // If the menu is showing, it is hidden. Otherwise input is blocked until
        // MenuShownRunnable runs after the show completes.
        if (owner.isMenuShowing()) {
            owner.circleMenu.setHidden(true);
            owner.statusReporter.reportHide();
        } else {
            if (owner.centerView.isMenuOpen()) {
                // hide menu
                owner.centerView.closeMenu();
            }
            owner.centerView.setInteractive(false);
            owner.showWithCallback(new MenuShownRunnable(this));
        }

        // Reached from both branches, so the click is always reported and auto hide is turned off.
        owner.statusReporter.reportMainClicked();
        owner.setAutoHide(false);
    }
}
