/*
 * Runs on the main thread. It creates the list adapter the first time and refreshes it on later
 * runs, then picks the view state from how many rows are left.
 */
package com.melteza.duvideorecorder2018.main.videos;

class AdapterRefresher implements Runnable {
    final LocalVideoFragment fragment;

    AdapterRefresher(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter == null) {
            fragment.adapter = new VideoAdapter(this.fragment);
            fragment.recyclerView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.notifyDataSetChanged();
        }

        // One row means only the header placeholder is left, so the empty prompt shows under the
        // header.
        if (fragment.displayVideos.size() == 1) {
            fragment.updateViewState(ViewState.HALF_EMPTY);
        } else {
            fragment.updateViewState(ViewState.NORMAL);
        }
    }
}
