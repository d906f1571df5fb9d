/*
 * UI-thread runnable that sets the dialog button back to the preview label after audio playback
 * completes.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.R;

class PreviewTextUpdater implements Runnable {
    final CutCompletionListener listener;

    PreviewTextUpdater(CutCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.setButtonText(R.string.durec_common_preview);
    }
}
