/*
 * Runs on the main thread, attaches the adapter on the first run or notifies it of changes
 * otherwise, then chooses the page state.
 */
package com.melteza.duvideorecorder2018.main.picture;

class UpdateAdapterTask implements Runnable {

    final PictureListFragment fragment;

    UpdateAdapterTask(PictureListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // The adapter is created lazily, so the first filter result is what attaches it.
        if(this.fragment.adapter == null) {
            this.fragment.adapter = new PictureAdapter(fragment);
            this.fragment.recyclerView.setAdapter(this.fragment.adapter);
        } else {
            this.fragment.adapter.notifyDataSetChanged();
        }

        // A size of one means only the header placeholder exists, so the grid shows together with
        // the empty message as HALF_EMPTY.
        if(fragment.displayItems.size() == 1) {
            this.fragment.setViewState(PageState.HALF_EMPTY);
        } else {
            this.fragment.setViewState(PageState.NORMAL);
        }
    }
}
