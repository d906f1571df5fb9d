package com.melteza.duvideorecorder2018.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog with a custom view whose buttons report to DialogInterface listeners and leave the
 * dialog open (a button with no listener dismisses it).
 */
public class ActionDialog extends DurecDialog {

    public ActionDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        setContent(view);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, textId, clickAction(listener, DialogInterface.BUTTON_POSITIVE));
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, textId, clickAction(listener, DialogInterface.BUTTON_NEGATIVE));
    }

    /** Changes the negative button's text (the trim volume dialog's preview/stop). */
    public void setButtonText(int textId) {
        negativeButton.setText(textId);
    }

    private Runnable clickAction(final DialogInterface.OnClickListener listener, final int which) {
        if (listener == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                listener.onClick(ActionDialog.this, which);
            }
        };
    }
}
