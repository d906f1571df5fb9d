/*
 * Runs once image loading for the composition screen ends. It tells the owner that loading is
 * done, warns when an image was too small, and closes the screen if nothing usable is left.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class FinishAfterToastTask implements Runnable {

    final PictureCompositionHost activity;
    final boolean tooTiny;

    FinishAfterToastTask(PictureCompositionHost activity, boolean tooTiny) {
        this.activity = activity;
        this.tooTiny = tooTiny;
    }

    @Override
    public void run() {
        activity.owner.onImagesLoaded();
        if (tooTiny) {
            ToastUtils.show(R.string.durec_picture_stitch_img_too_tiny);
        }
        // With zero items there is nothing to stitch, so the screen ends instead of showing an
        // empty list.
        if (activity.owner.snitchItems.size() == 0) {
            activity.owner.finish();
        }
    }
}
