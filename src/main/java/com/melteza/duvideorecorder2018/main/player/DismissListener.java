/*
 * Single no-argument callback invoked on dismissal.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface DismissListener {
    void onDismiss();
}
