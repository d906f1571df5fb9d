/*
 * Forces the soft keyboard to show whenever the rename field gains focus; losing focus changes
 * nothing.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;
import android.view.WindowManager;

class RenameFocusListener implements View.OnFocusChangeListener {
    final RenameVideoDialog dialog;

    RenameFocusListener(RenameVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        if (focused) {
            // The input mode is set on the dialog's window, which holds the field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
