/*
 * Pops the picker's top fragment back-stack entry if one exists, and does nothing when the stack
 * is empty.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

class PopBackStackRunnable implements Runnable {
    final MediaPickerActivity activity;

    PopBackStackRunnable(MediaPickerActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
