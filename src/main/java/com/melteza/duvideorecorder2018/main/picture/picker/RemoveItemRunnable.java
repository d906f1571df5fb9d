/*
 * Runs on the main thread after a successful delete. With one path or fewer left the preview
 * closes; otherwise the current path is removed from the fragment's list and the pager adapter is
 * told its data changed.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

class RemoveItemRunnable implements Runnable {
    final DeleteImageRunnable deleteTask;
    RemoveItemRunnable(DeleteImageRunnable deleteTask) {
        this.deleteTask=deleteTask;
    }
    @Override
    public void run() {
        if (deleteTask.deleteCallback.clickListener.activity.previewFragment.getPaths().size() <= 1) {
            deleteTask. deleteCallback.clickListener.activity.finish();
        } else {
            // remove item
            deleteTask.deleteCallback.clickListener.activity.previewFragment.getPaths().remove(  deleteTask.deleteCallback.clickListener.activity.previewFragment.getCurrentIndex());
            deleteTask.deleteCallback.clickListener.activity.previewFragment.getViewPager().getAdapter().notifyDataSetChanged();
        }
    }
}
