/*
 * Builds its two children in code rather than from XML: a centred vertical LinearLayout holding an
 * ImageView above a TextView. setIcon and setMessage fill the two children.
 */
package com.melteza.duvideorecorder2018.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty-list view: an icon above a message. It is the root of the layout a ViewStub inflates.
 */
public class DuEmptyView extends LinearLayout {

    private final ImageView iconView;
    private final TextView messageView;

    /**
     * Only the (Context, AttributeSet) constructor exists, which is the one layout inflation
     * calls. The icon is added first so that it sits above the message.
     */
    public DuEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(messageView);
    }

    public void setIcon(int drawableId) {
        iconView.setImageResource(drawableId);
    }

    public void setMessage(int stringId) {
        messageView.setText(stringId);
    }
}
