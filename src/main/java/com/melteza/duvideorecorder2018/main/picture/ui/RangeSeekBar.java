/*
 * Lets the user drag a top and a bottom cut line over a picture and reports each move. Callers set
 * the scope height, the starting min and max and which sliders are enabled, and onDraw shades what
 * lies outside them. A down event picks the nearest enabled slider within touchRange. The drag
 * only starts moving once the finger passes the touch slop, and moveSlider clamps each new value
 * and tells the listener. The lift reports which slider was held and whether the gesture was a
 * tap.
 */
package com.melteza.duvideorecorder2018.main.picture.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Vertical bar laid over one picture of a stitch, with a top and a bottom slider. Values run from 0
 * (top of the bar) to the scope height and map linearly onto the bar's height. A disabled slider is
 * neither drawn nor dragged; the part outside an enabled slider is shaded, as it will be cut.
 */
public class RangeSeekBar extends View {
    private static final int NONE = 0;
    private static final int TOP = 1;
    private static final int BOTTOM = 2;

    private RangeSeekBarListener listener;
    private int scopeHeight;
    private int min;
    private int max;
    private boolean topSliderEnable;
    private boolean bottomSliderEnable;
    /**
     * The sliders never come closer than this, so a picture keeps a visible part.
     */
    private final int minGap = dpToPx(40);
    /**
     * A press farther than this from every enabled slider is not claimed by the bar.
     */
    private final int touchRange = dpToPx(24);
    private final int sliderHeight = dpToPx(3);
    /**
     * Travel a press needs before it counts as a drag; a gesture that never exceeds it ends as a
     * tap.
     */
    private final int touchSlop;
    private final Paint shadePaint = new Paint();
    private final Paint sliderPaint = new Paint();

    /**
     * Slider held by the current gesture; reset to NONE when the gesture ends.
     */
    private int dragging = NONE;
    private float downY;
    /**
     * Once set it stays true for the rest of the gesture, so moving back near downY still drags.
     */
    private boolean moved;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        shadePaint.setColor(0x99000000);
        sliderPaint.setColor(0xFFFFC107);
    }

    /**
     * Uses the system display density; e.g. at density 2.75, 40 dp gives Math.round(110.0) = 110
     * px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void setOnSeekBarChangeListener(RangeSeekBarListener listener) {
        this.listener = listener;
    }

    public void setScopeHeight(int scopeHeight) {
        this.scopeHeight = scopeHeight;
        invalidate();
    }

    /**
     * Neither clamped nor checked against minGap, and no listener is told.
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setTopSliderEnable(boolean enable) {
        topSliderEnable = enable;
        invalidate();
    }

    public void setBottomSliderEnable(boolean enable) {
        bottomSliderEnable = enable;
        invalidate();
    }

    private float valueToY(int value) {
        // E.g. scopeHeight 1000 on a 500 px bar: value 200 lands at y 100. Gives 0 while no scope
        // is set.
        return scopeHeight <= 0 ? 0 : 1F * value * getHeight() / scopeHeight;
    }

    private int yToValue(float y) {
        // Inverse of valueToY: y 100 gives round(100 * 1000 / 500) = 200. A finger dragged past
        // the bar's edges gives values below 0 or above scopeHeight, which moveSlider clamps.
        return getHeight() <= 0 ? 0 : Math.round(y * scopeHeight / getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (topSliderEnable) {
            float y = valueToY(min);
            canvas.drawRect(0, 0, width, y, shadePaint);
            // The line sits just below the value, inside the kept part; the bottom slider mirrors
            // this above its value.
            canvas.drawRect(0, y, width, y + sliderHeight, sliderPaint);
        }
        if (bottomSliderEnable) {
            float y = valueToY(max);
            canvas.drawRect(0, y, width, getHeight(), shadePaint);
            canvas.drawRect(0, y - sliderHeight, width, y, sliderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = pickSlider(y);
                if (dragging == NONE) {
                    // Not claiming the down lets the touch go to views underneath, and the rest of
                    // this gesture is not delivered here.
                    return false;
                }
                downY = y;
                moved = false;
                if (getParent() != null) {
                    // Keeps an enclosing view from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == NONE) {
                    return false;
                }
                if (Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    moveSlider(yToValue(y));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == NONE) {
                    return false;
                }
                // Read before the reset below, which would otherwise lose it.
                boolean isTop = dragging == TOP;
                dragging = NONE;
                if (listener != null) {
                    listener.onTouchEnd(isTop, !moved);
                }
                return true;
            default:
                // Other actions are consumed only during a drag.
                return dragging != NONE;
        }
    }

    /**
     * The enabled slider nearest to y within the touch range, or NONE.
     */
    private int pickSlider(float y) {
        // A disabled slider gets Float.MAX_VALUE so it can never be nearest.
        float topDistance = topSliderEnable ? Math.abs(y - valueToY(min)) : Float.MAX_VALUE;
        float bottomDistance = bottomSliderEnable ? Math.abs(y - valueToY(max)) : Float.MAX_VALUE;
        if (Math.min(topDistance, bottomDistance) > touchRange) {
            return NONE;
        }
        // Ties go to the top slider.
        return topDistance <= bottomDistance ? TOP : BOTTOM;
    }

    private void moveSlider(int value) {
        if (dragging == TOP) {
            // Keeps newMin within 0 to max - minGap; e.g. max 800 and minGap 110 cap it at 690. If
            // max - minGap is negative the floor gives 0, and the check below then refuses the
            // change.
            int newMin = Math.max(0, Math.min(value, max - minGap));
            if (newMin != min && newMin <= max - minGap) {
                min = newMin;
                if (listener != null) {
                    listener.onLowerChanged(this, min, true);
                }
            }
        } else {
            // Mirror of the top case: newMax stays within min + minGap to scopeHeight, and when
            // min + minGap exceeds scopeHeight no change is made.
            int newMax = Math.min(scopeHeight, Math.max(value, min + minGap));
            if (newMax != max && newMax >= min + minGap) {
                max = newMax;
                if (listener != null) {
                    listener.onUpperChanged(this, max, true);
                }
            }
        }
        // Redraws even when the value was refused.
        invalidate();
    }
}
