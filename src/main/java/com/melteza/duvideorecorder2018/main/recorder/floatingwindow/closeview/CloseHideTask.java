/*
 * End action for CloseWindow.fadeOut: it hides the close view and its window, then dismisses the
 * window.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview;

import android.view.View;

class CloseHideTask implements Runnable {
    final CloseWindow closeWindow;

    CloseHideTask(CloseWindow closeWindow) {
        this.closeWindow = closeWindow;
    }

    @Override
    public void run() {
        closeWindow.setVisibilityAll(View.INVISIBLE);
        closeWindow.finishHide();
    }
}
