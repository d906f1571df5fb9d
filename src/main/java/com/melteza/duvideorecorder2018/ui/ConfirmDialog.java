/*
 * Adapts DurecDialog to the DialogClickListener and DialogCancelListener callbacks, which receive
 * the ConfirmDialog itself rather than a DialogInterface. Button clicks are wrapped into the base
 * class's Runnable actions, and cancels are wrapped into an OnCancelListener. showDialog and
 * dismissDialog simply call show and dismiss.
 */
package com.melteza.duvideorecorder2018.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirm dialog with a custom view whose buttons report to DialogClickListeners. A listener
 * dismisses the dialog itself (dismissDialog); a button with no listener just dismisses.
 */
public class ConfirmDialog extends DurecDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setView(View view) {
        setContent(view);
    }

    public void setPositiveButton(int textId, DialogClickListener listener) {
        setButton(positiveButton, textId, clickAction(listener, DialogInterface.BUTTON_POSITIVE));
    }

    public void setNegativeButton(int textId, DialogClickListener listener) {
        setButton(negativeButton, textId, clickAction(listener, DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * A null listener clears the cancel callback. The wrapper runs on any cancel, including the
     * close button, because that button calls cancel().
     */
    public void setOnCancelListener(final DialogCancelListener listener) {
        setOnCancelListener(listener == null ? null : new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(ConfirmDialog.this);
            }
        });
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Returning null for a missing listener makes setButton's click dismiss the dialog instead.
     */
    private Runnable clickAction(final DialogClickListener listener, final int which) {
        if (listener == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                listener.onClick(ConfirmDialog.this, which);
            }
        };
    }
}
