/*
 * Rebuilds the picture list from loaded media groups, then recounts the filter tabs, refilters,
 * prunes the selection and refreshes the buttons, in that order.
 */
package com.melteza.duvideorecorder2018.main.picture;

import java.util.List;

class ApplyLoadedTask implements Runnable{

    final PictureListFragment fragment;
    final List paths;

    ApplyLoadedTask(PictureListFragment fragment, List paths){
        this.fragment = fragment;
        this.paths = paths;
    }
    @Override
    public void run() {
        this.fragment.buildPictureItems(this.paths);
        this.fragment.updateFilterCounts();
        // Filtering needs allItems already rebuilt, and it reapplies whichever tab was current
        // before the reload.
        this.fragment.applyFilter(this.fragment.currentFilter);
        this.fragment.retainSelectedItems();
        this.fragment.updateButtonStates();
    }
}
