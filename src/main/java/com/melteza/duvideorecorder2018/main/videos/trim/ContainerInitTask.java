/*
 * Initialises a RangeSeekBarContainer: it binds the seek bar and the three text views, then sets
 * the right cursor. It throws IllegalStateException if any of these views is missing.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

class ContainerInitTask implements Runnable {

    final RangeSeekBarContainer container;


    ContainerInitTask(RangeSeekBarContainer container) {
        this.container = container;
    }


    @Override
    public void run() {
        container.initSeekBar();
        if (container.seekBar == null) {
            throw new IllegalStateException("You should container a RangeSeekBar");
        }
        container.initTextViews();
        if (container.leftText == null || container.durationText == null || container.rightText == null) {
            throw new IllegalStateException("You should container textview to display infos");
        }
        // This runs only after both checks pass, so the right cursor is set only once the seek bar
        // and all three text views exist.
        container.seekBar.setRightCursorValue(container.initialRightValue);
    }
}
