/*
 * Runs on the main thread, marks share and delete active when at least one picture is selected and
 * stitch when at least two are, and refreshes the stitch count label.
 */
package com.melteza.duvideorecorder2018.main.picture;

class UpdateButtonsTask implements Runnable{

    final PictureListFragment fragment;

    UpdateButtonsTask(PictureListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.shareButton.setSelected(this.fragment.selectedItems.size() > 0);
        this.fragment.deleteButton.setSelected(this.fragment.selectedItems.size() > 0);
        this.fragment.stitchButton.setSelected(this.fragment.selectedItems.size() > 1);
        this.fragment.updateStitchLabel();
    }
}
