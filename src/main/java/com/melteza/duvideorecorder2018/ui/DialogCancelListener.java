package com.melteza.duvideorecorder2018.ui;

/**
 * A ConfirmDialog cancelled by back, a touch outside or its close button.
 */
public interface DialogCancelListener {
    void onCancel(ConfirmDialog dialog);
}
