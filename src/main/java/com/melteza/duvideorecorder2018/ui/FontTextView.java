/*
 * Applies sans-serif-medium in its constructor. XML inflation and creation in code both reach it,
 * the one-argument form through the two-argument one.
 */
package com.melteza.duvideorecorder2018.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font (sans-serif medium).
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
