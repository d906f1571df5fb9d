/*
 * Inflates one shared frame layout and keeps references to its title, close button, content area
 * and two buttons, all hidden at first. Subclasses fill the frame through setContent and
 * setButton, and each part becomes visible when it is set, so an unconfigured dialog shows only
 * its content area. The close button calls cancel rather than dismiss, so cancel listeners run
 * when it is pressed.
 */
package com.melteza.duvideorecorder2018.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

/**
 * The app's dialog frame: a title with a close button, a content area and two text buttons.
 * Created with a non-Activity context (the floating recorder, the notification) it is shown as
 * an overlay window.
 */
public class DurecDialog extends Dialog {

    /**
     * These fields are package-visible so ActionDialog and ConfirmDialog can configure them. The
     * two buttons are public so callers can change them directly, as ActionDialog.setButtonText
     * does.
     */
    final TextView titleView;
    final View closeButton;
    final FrameLayout content;
    public final TextView positiveButton;
    public final TextView negativeButton;

    public DurecDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        // Without an Activity there is no activity window to attach to. The window is therefore
        // switched to the overlay type ScreenUtils picks: TYPE_APPLICATION_OVERLAY from API 26,
        // otherwise TYPE_PHONE.
        if (!(context instanceof Activity) && getWindow() != null) {
            getWindow().setType(ScreenUtils.getOverlayType());
        }
        // getContext() returns the dialog's themed context, so the inflated layout picks up
        // DurecTheme_CustomDialog.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.durec_dialog_layout, null);
        titleView = (TextView) root.findViewById(R.id.durec_dialog_title);
        closeButton = root.findViewById(R.id.durec_dialog_close);
        content = (FrameLayout) root.findViewById(R.id.durec_dialog_content);
        positiveButton = (TextView) root.findViewById(R.id.durec_dialog_positive);
        negativeButton = (TextView) root.findViewById(R.id.durec_dialog_negative);
        // Everything except the content area starts hidden; setTitle, setButton and the visibility
        // setters reveal parts.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null title hides the title view; any other text, even an empty one, shows it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A view still attached elsewhere is detached first, because addView throws
     * IllegalStateException for a child that already has a parent. A null view just empties the
     * area.
     */
    void setContent(View view) {
        content.removeAllViews();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            content.addView(view);
        }
    }

    /** Shows the button; a click runs the action, or dismisses when there is none. */
    void setButton(TextView button, int textId, final Runnable action) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an action is given, closing the dialog is left to that action;
                // ActionDialog's actions leave the dialog open.
                if (action != null) {
                    action.run();
                } else {
                    dismiss();
                }
            }
        });
    }
}
