/*
 * Holds the title, message, buttons and cancel settings until build, which creates a new
 * ConfirmDialog and applies them. The message becomes a TextView placed in the content area. A
 * zero resource id leaves out the title, the message or a button.
 */
package com.melteza.duvideorecorder2018.ui;

import android.content.Context;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;

/**
 * Builds a ConfirmDialog with a title and a text message.
 */
public class ConfirmDialogBuilder {

    private final Context context;
    private int titleId;
    private int messageId;
    private int positiveTextId;
    private DialogClickListener positiveListener;
    private int negativeTextId;
    private DialogClickListener negativeListener;
    /**
     * True unless setCancelable(false) is called; back and outside touches then cancel the dialog
     * and reach cancelListener.
     */
    private boolean cancelable = true;
    private DialogCancelListener cancelListener;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public ConfirmDialogBuilder setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(int textId, DialogClickListener listener) {
        this.positiveTextId = textId;
        this.positiveListener = listener;
        return this;
    }

    public ConfirmDialogBuilder setNegativeButton(int textId, DialogClickListener listener) {
        this.negativeTextId = textId;
        this.negativeListener = listener;
        return this;
    }

    public ConfirmDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConfirmDialogBuilder setCancelListener(DialogCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ConfirmDialog build() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        // With titleId 0 the title view stays gone, since DurecDialog hides it when it is
        // constructed.
        if (titleId != 0) {
            dialog.setTitle(titleId);
        }
        if (messageId != 0) {
            // The TextView is built on the dialog's own context, so it gets the dialog theme; its
            // colour is set from the durec_dialog_text resource.
            TextView message = new TextView(dialog.getContext());
            message.setText(messageId);
            message.setTextColor(context.getResources().getColor(R.color.durec_dialog_text));
            dialog.setView(message);
        }
        if (positiveTextId != 0) {
            dialog.setPositiveButton(positiveTextId, positiveListener);
        }
        if (negativeTextId != 0) {
            dialog.setNegativeButton(negativeTextId, negativeListener);
        }
        dialog.setCancelable(cancelable);
        // A null cancelListener leaves the dialog with no cancel callback.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
