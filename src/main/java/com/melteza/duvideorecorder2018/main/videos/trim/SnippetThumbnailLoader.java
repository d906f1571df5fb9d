/*
 * Background task that finds a bitmap for one snippet holder and posts a SnippetThumbnailSetter to
 * the UI thread. The bitmap is cached by snippet start.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.graphics.Bitmap;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

class SnippetThumbnailLoader implements Runnable {

    final SnippetAdapter adapter;
    final SnippetViewHolder holder;
    final int position;
    // Taken at bind, on the UI thread, where a delete may shift the list before this task runs.
    final SnippetVideosView.Snippet snippet;

    SnippetThumbnailLoader(SnippetAdapter adapter, SnippetViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position=position;
        this.snippet = adapter.owner.snippets.get(position);
    }

    @Override
    public void run() {
        // A holder rebound to another position since this task was queued is skipped.
        if (((Integer) holder.thumbnail.getTag()) == position) {
            Bitmap bitmap = adapter.owner.getThumbnail((Integer) snippet.first);
            if (bitmap == null) {
                // On a cache miss, the frame at the snippet start is loaded and cached. A null
                // frame is put into the cache too, but nothing is posted.
                bitmap = adapter.owner.source.loadFrame((Integer) snippet.first);
                adapter.owner.putThumbnail((Integer) snippet.first, bitmap);
            }
            if (bitmap != null) {
                BackgroundExecutor.runOnUiThread(new SnippetThumbnailSetter(this, bitmap));
            }
        }
    }
}
