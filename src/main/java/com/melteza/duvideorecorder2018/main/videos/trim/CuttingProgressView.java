package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The save overlay's bar, 0 to 100, with the percentage written on it.
 */
public class CuttingProgressView extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CuttingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(getProgress() + "%", getWidth() / 2f, y, textPaint);
    }
}
