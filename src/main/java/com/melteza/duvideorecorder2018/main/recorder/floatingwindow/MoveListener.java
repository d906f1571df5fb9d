package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.WindowManager;

/**
 * Told by FloatingWindowContainer when a drag of its window starts, moves and ends.
 */
public interface MoveListener {
    void onDragStart(WindowManager.LayoutParams layoutParams);

    void onDragMoved(WindowManager.LayoutParams layoutParams);

    void onDragEnd(WindowManager.LayoutParams layoutParams);
}
