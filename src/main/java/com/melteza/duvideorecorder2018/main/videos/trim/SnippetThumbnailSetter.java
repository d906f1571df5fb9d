package com.melteza.duvideorecorder2018.main.videos.trim;

import android.graphics.Bitmap;

class SnippetThumbnailSetter implements Runnable {

    final SnippetThumbnailLoader loader;
    final Bitmap bitmap;

    SnippetThumbnailSetter(SnippetThumbnailLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    /**
     * Runs on the UI thread, posted by SnippetThumbnailLoader, because Android views may only be
     * changed there. A holder rebound to another position meanwhile keeps its new thumbnail.
     */
    @Override
    public void run() {
        if (loader.holder != null && loader.holder.thumbnail != null
                && ((Integer) loader.holder.thumbnail.getTag()) == loader.position) {
            loader.holder.thumbnail.setImageBitmap(bitmap);
        }
    }
}
