/*
 * Callback that receives the new name typed into RenameVideoDialog when the user confirms.
 */
package com.melteza.duvideorecorder2018.main.videos;

public interface OnRenameListener {
    void onRename(String name);
}
