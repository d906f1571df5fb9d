/*
 * Supplies the snippet view with the current range, frames for thumbnails and add/delete
 * notifications.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.graphics.Bitmap;

public interface SnippetSource {

    Bitmap loadFrame(long timeMs);

    int getStartTime();

    int getEndTime();

    void onAddSnippet();

    void onSnippetDeleted();
}
