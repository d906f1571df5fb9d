/*
 * Hooked to the feedback text field; the first two callbacks are left empty and afterTextChanged
 * sets FeedbackDialog's sendButton after each edit.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Send is enabled only while the feedback text is not empty.
 */
class InputWatcher implements TextWatcher {
    final FeedbackDialog dialog;

    InputWatcher(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only length is checked, so a lone space enables sending.
        dialog.sendButton.setEnabled(s.length() > 0);
    }
}
