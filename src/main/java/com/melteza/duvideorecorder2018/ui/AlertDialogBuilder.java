/*
 * Collects a dialog's settings in fields and applies them to a new ActionDialog only when create
 * or show is called, so setters can be called in any order and each returns the builder for
 * chaining. create builds the dialog from the title, close button, custom view, buttons,
 * cancelability and dismiss listener, and show is create followed by showing it. A resource id of
 * 0 means "not set" for the title and both buttons.
 */
package com.melteza.duvideorecorder2018.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds an ActionDialog. setView is setCustomView.
 */
public class AlertDialogBuilder {

    private final Context context;
    private View view;
    private int titleId;
    private boolean titleVisible;
    private boolean closeVisible;
    /**
     * Defaults to true, so back or a touch outside cancels the dialog unless setCancelable(false)
     * is called.
     */
    private boolean cancelable = true;
    private int positiveTextId;
    private DialogInterface.OnClickListener positiveListener;
    private int negativeTextId;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setCustomView(View view) {
        this.view = view;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        return setCustomView(view);
    }

    public AlertDialogBuilder setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public AlertDialogBuilder setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        return this;
    }

    public AlertDialogBuilder setCloseButtonVisible(boolean visible) {
        this.closeVisible = visible;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveTextId = textId;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeTextId = textId;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /**
     * Each call builds a fresh dialog from the current fields, so one builder can produce several
     * dialogs. A button whose text id is 0 is never set and stays hidden, because DurecDialog
     * starts with both buttons gone.
     */
    public ActionDialog create() {
        ActionDialog dialog = new ActionDialog(context);
        if (titleId != 0) {
            dialog.setTitle(titleId);
        }
        // setTitle above already makes the title visible; this line hides it again unless
        // setTitleVisible(true) was also called. For example, setTitle(x) without
        // setTitleVisible(true) shows no title.
        dialog.setTitleVisible(titleVisible && titleId != 0);
        dialog.setCloseButtonVisible(closeVisible);
        // A null view leaves the content area empty, because setContent clears it and adds
        // nothing.
        dialog.setCustomView(view);
        if (positiveTextId != 0) {
            dialog.setPositiveButton(positiveTextId, positiveListener);
        }
        if (negativeTextId != 0) {
            dialog.setNegativeButton(negativeTextId, negativeListener);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    public ActionDialog show() {
        ActionDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
