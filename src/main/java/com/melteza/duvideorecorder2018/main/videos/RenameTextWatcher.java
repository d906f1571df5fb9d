/*
 * Keeps the rename field limited to a legal file name and enables the confirm button only while
 * the field is non-empty. On each edit the text goes through LocalVideoFiles.sanitizeFileName. If
 * that changes the text, a toast lists the forbidden characters and the field is overwritten with
 * the sanitized result.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.utils.LocalVideoFiles;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class RenameTextWatcher implements TextWatcher {
    final RenameVideoDialog dialog;

    RenameTextWatcher(RenameVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        String name = LocalVideoFiles.sanitizeFileName(sequence.toString());
        // setText below fires this watcher again on the sanitized text. That nested pass stops
        // only when sanitizing leaves the text unchanged.
        if (!TextUtils.equals(name, sequence.toString())) {
            String toastContent = dialog.getContext().getString(R.string.durec_rename_video_dialog_illegal_tip,
                    "* \\ / \" : ? | < >");
            ToastUtils.showMessage(toastContent);
            dialog.editText.setText(name);
            // Places the cursor after the last character of the replaced text.
            dialog.editText.setSelection(dialog.editText.length());
        }
    }

    @Override
    public void afterTextChanged(Editable edit) {
        // The field's own text: onTextChanged may have replaced it since edit was handed over.
        boolean hasName = dialog.editText.length() > 0;
        dialog.positiveButton.setEnabled(hasName);
    }
}
