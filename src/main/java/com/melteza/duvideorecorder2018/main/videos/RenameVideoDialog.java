/*
 * Builds an edit-text dialog for renaming a video. The constructor wires the field to
 * RenameTextWatcher, which filters illegal characters and toggles the confirm button, and to
 * RenameFocusListener, which raises the keyboard. Confirming hands the text to the
 * OnRenameListener through RenameConfirmListener.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ActionDialog;

/**
 * A dialog showing EditText for video file rename.
 */

public class RenameVideoDialog extends ActionDialog {

    EditText editText;
    OnRenameListener listener;

    public RenameVideoDialog(Activity activity) {
        super(activity);
        View customView = LayoutInflater.from(activity).inflate(R.layout.durec_rename_dialog_layout, null);
        customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindViews(customView);
        setCustomView(customView);
        setPositiveButton(R.string.durec_common_confirm, new RenameConfirmListener(this));
        setNegativeButton(R.string.durec_common_cancel, null);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews(View v) {
        editText = (EditText) v.findViewById(R.id.et_name_editor);
        editText.addTextChangedListener(new RenameTextWatcher(this));
        editText.setOnFocusChangeListener(new RenameFocusListener(this));
    }

    /**
     * setText runs the watcher, so the initial title is sanitized as well. requestFocus then
     * triggers the keyboard, and selectAll lets the first keystroke replace the whole title.
     */
    public void setName(String title) {
        editText.setText(title);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.selectAll();
    }

    public void setListener(OnRenameListener l) {
        // A null argument is ignored, so an installed listener cannot be cleared through this
        // method.
        if (l != null) {
            listener = l;
        }
    }
}
