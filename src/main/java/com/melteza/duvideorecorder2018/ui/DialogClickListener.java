package com.melteza.duvideorecorder2018.ui;

/**
 * A ConfirmDialog button click; which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public interface DialogClickListener {
    void onClick(ConfirmDialog dialog, int which);
}
