/*
 * On the main thread, puts a new video at the top of the list if the current filter admits it, and
 * refreshes the storage text either way.
 */
package com.melteza.duvideorecorder2018.main.videos;

class VideoInsertTask implements Runnable {

    final VideoAddTask task;
    final VideoItem item;
    VideoInsertTask(VideoAddTask task, VideoItem item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void run() {
        if (task.fragment.filterType == VideoFilter.ALL
                || task.fragment.filterType == item.type) {
            final int idx = 1;
            // An empty list first gets the header placeholder so that index 1 exists.
            if (task.fragment.displayVideos.size() == 0) {
                task.fragment.addHeaderItem();
            }

            task.fragment.displayVideos.add(idx, item);
            // The header is notified too, so it redraws the count that VideoAddTask has already
            // rebuilt.
            task.fragment.adapter.notifyItemChanged(0);
            task.fragment.adapter.notifyItemInserted(idx);
            task.fragment.updateViewState(ViewState.NORMAL);
            task.fragment.recyclerView.scrollToPosition(0);
        }
        task.fragment.updateStorageInfo();
    }
}
