/*
 * Starts saving the stitched picture when the save control is tapped. It turns each item's saved
 * crop marks into pixel offsets and sets a timestamped output path and quality on the activity's
 * stitcher. It then runs SaveWorker on a new thread with the paths and offsets. SaveResultRunnable
 * or OomRunnable finishes the job.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.util.Pair;
import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.EditPaths;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SaveClickListener implements View.OnClickListener {

    final PictureCompositionActivity activity;

    SaveClickListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabled so a second tap cannot start a second save; SaveResultRunnable turns it back on
        // only after a failure.
        activity.saveButton.setEnabled(false);
        activity.prepareSave();
        final List<String> bitmapPaths = new ArrayList<>();
        final List<Pair<Integer, Integer>> offsets = new ArrayList<>();
        for (int i = 0; i < activity.snitchItems.size(); i++) {
            SnitchItem item = activity.snitchItems.get(i);
            bitmapPaths.add(item.path);
            // Display coordinates become source-image rows by multiplying by cropMode and dividing
            // by scaleRatio; with cropMode 2 and scaleRatio 4, savedTopY 100 gives 50.
            int top = Math.round(item.savedTopY*item.cropMode/item.scaleRatio);
            int bottom = Math.round(item.savedBottomY*item.cropMode/item.scaleRatio);
            // When no image height was recorded, the bottom falls back to the full height of the
            // loaded bitmap, scaled the same way.
            if (item.imageHeight == 0) {
                bottom = (int) (item.bitmap.getHeight()*item.cropMode/item.scaleRatio);
            }
            Logger.log(PictureCompositionActivity.TAG, "Pic:"+i+", Top:"+top+", Bottom"+bottom);
            // Offsets line up with bitmapPaths by index, one (top, bottom) pair for each item in
            // snitchItems order.
            offsets.add(new Pair<>(top, bottom));
        }
        final String editDirName = EditPaths.getEditDir();
        String TIME_FORMAT = "yyyyMMdd_HHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT);
        Date date = new Date(System.currentTimeMillis());
        // The file name is the current local time in the pattern above with a fixed
        // "_rmedited.jpg" suffix, so two saves within the same second get the same name.
        String fileNameExt = simpleDateFormat.format(date);
        // Without storage there is no folder: the stitcher then writes nothing and the save fails.
        String outImagePath = editDirName == null ? null : editDirName+File.separator+fileNameExt+"_rmedited.jpg";
        activity.stitcher.setQuality(20);
        activity.stitcher.setOutputPath(outImagePath);
        activity.loadingView.setVisibility(View.VISIBLE);
        // Stitching runs on its own thread, so the tap handler returns at once while the loading
        // view shows.
        Thread t = new Thread(new SaveWorker(this, bitmapPaths, offsets));
        t.start();
    }
}
