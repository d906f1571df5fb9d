/*
 * Handles the dialog's save button. It stores the seek bar's progress divided by 100 as the
 * activity's volume, so 75 becomes 0.75, then closes the dialog and logs a save event.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.DialogInterface;
import android.widget.SeekBar;

class VolumeSaveListener implements DialogInterface.OnClickListener {
    final CutActivity activity;
    final SeekBar seekBar;

    VolumeSaveListener(CutActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.volume = ((float) this.seekBar.getProgress()) / 100.0f;
        dialog.dismiss();
        CutActivity.callTrackEvent(this.activity, "volume_save");
    }
}
