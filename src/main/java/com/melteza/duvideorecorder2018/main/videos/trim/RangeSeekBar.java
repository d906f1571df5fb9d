/*
 * Values map to pixels through valueToX and xToValue over a track inset by the padding plus one
 * handle width on each side; the handles are drawn just outside the selection. setLeft clamps to
 * [0, right] and setRight to [left, max], so whenever max changes the right cursor is set before
 * the left. Thumbnails arrive from another thread into a list that both addThumbnail and onDraw
 * lock. Touch handling chooses the cursor on ACTION_DOWN, moves it on DOWN and MOVE, and reports
 * the end on UP or CANCEL.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The trim bar: key-frame thumbnails across the video's duration, a left and a right cursor around
 * the selection and, while playing, a needle at the playback position. Values are milliseconds
 * from 0 to max, with 0 <= left <= right <= max. A touch picks the nearer cursor (the needle while
 * playing) and drags it; left and right changes always reach the RangeSeekListeners, the needle's
 * only when the user drags it; the end of a drag goes to the TrimCallback.
 */
public class RangeSeekBar extends View {
    /**
     * ARGB colours for the unselected handle, the selected handle, the translucent shade outside
     * the selection and the strip under the thumbnails.
     */
    private static final int COLOR_HANDLE = 0xFFFFC107;
    private static final int COLOR_HANDLE_SELECTED = 0xFFFF5722;
    private static final int COLOR_OUTSIDE = 0x99000000;
    private static final int COLOR_STRIP = 0xFF424242;

    private final List<RangeSeekListener> listeners = new ArrayList<>();
    /**
     * Guarded by synchronizing on the list itself, since thumbnails are added off the main thread
     * while onDraw reads them.
     */
    final List<Bitmap> thumbnails = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect source = new Rect();
    private final RectF target = new RectF();
    /**
     * 12 dp in pixels. It serves as the handle width and as the track's inset on each side.
     */
    private final float handleWidth;
    private TrimCallback interaction;
    /**
     * Which cursor touches move. Only NEEDLE survives ACTION_DOWN; any other status is replaced by
     * the nearer of left and right.
     */
    private CursorStatus cursorStatus = CursorStatus.LEFT;
    /**
     * When 0, valueToX puts every value at the track's left edge and touches are ignored.
     */
    private int max;
    private int leftValue;
    private int rightValue;
    private int needleValue;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void addCursorListener(RangeSeekListener listener) {
        listeners.add(listener);
    }

    public void setInteraction(TrimCallback interaction) {
        this.interaction = interaction;
    }

    /**
     * Left cursor and needle to 0, right cursor to the end.
     */
    public void resetCursors() {
        // Left goes first, to 0, so the right cursor can then reach max. Listeners get both
        // changes with byUser false.
        setLeft(0, false);
        setRight(max, false);
        needleValue = 0;
        invalidate();
    }

    /**
     * A right cursor that was at the end stays at the end.
     */
    public void setMax(int max) {
        // Example: max 10000, left 2000, right 10000; setMax(8000) moves right to 8000 and leaves
        // left at 2000. A negative max is stored as 0.
        boolean rightAtEnd = rightValue == this.max;
        this.max = Math.max(max, 0);
        setRight(rightAtEnd ? this.max : rightValue, false);
        setLeft(leftValue, false);
        needleValue = Math.min(needleValue, this.max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setCursorStatus(CursorStatus status) {
        cursorStatus = status;
        invalidate();
    }

    public CursorStatus getCursorStatus() {
        return cursorStatus;
    }

    public int getLeftCursorValue() {
        return leftValue;
    }

    public int getRightCursorValue() {
        return rightValue;
    }

    public int getNeedleCursorValue() {
        return needleValue;
    }

    public void setRightCursorValue(long value) {
        // The long is cast to int; listeners hear of the change with byUser false.
        setRight((int) value, false);
    }

    public void setNeedleCursorValue(int value) {
        // Clamped to [0, max]. No listener is told here, since only a drag reports the needle.
        needleValue = Math.max(0, Math.min(value, max));
        invalidate();
    }

    /**
     * The value of the cursor the status picks; the needle's when none is picked.
     */
    public int getSelectedCursorValue() {
        if (cursorStatus == CursorStatus.LEFT) {
            return leftValue;
        } else if (cursorStatus == CursorStatus.RIGHT) {
            return rightValue;
        }
        return needleValue;
    }

    /**
     * Changes made here reach the listeners with byUser false; needle changes reach no listener.
     */
    public void setSelectedCursorValue(int value) {
        if (cursorStatus == CursorStatus.LEFT) {
            setLeft(value, false);
        } else if (cursorStatus == CursorStatus.RIGHT) {
            setRight(value, false);
        } else if (cursorStatus == CursorStatus.NEEDLE) {
            setNeedleCursorValue(value);
        }
    }

    /**
     * Called from a background thread, one key frame after the other; null frames are skipped.
     */
    public void addThumbnail(Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (thumbnails) {
                thumbnails.add(bitmap);
            }
        }
        // Uses postInvalidate rather than invalidate because this runs off the main thread.
        postInvalidate();
    }

    private void setLeft(int value, boolean byUser) {
        // Example: with right at 5000, setLeft(7000) stores 5000; listeners always get the clamped
        // value.
        leftValue = Math.max(0, Math.min(value, rightValue));
        invalidate();
        for (RangeSeekListener listener : listeners) {
            listener.onLeftCursorChanged(this, leftValue, byUser);
        }
    }

    private void setRight(int value, boolean byUser) {
        // Clamped to [left, max], so the right cursor can never pass the left one.
        rightValue = Math.max(leftValue, Math.min(value, max));
        invalidate();
        for (RangeSeekListener listener : listeners) {
            listener.onRightCursorChanged(this, rightValue, byUser);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + handleWidth;
    }

    private float trackWidth() {
        // At least 1 px, so xToValue never divides by zero before layout has given the view a
        // width.
        return Math.max(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth, 1);
    }

    private float valueToX(int value) {
        // Example: with trackLeft 36, trackWidth 400 and max 10000, value 2500 maps to 36 + 400 ·
        // 2500 / 10000 = 136.
        return max == 0 ? trackLeft() : trackLeft() + trackWidth() * value / max;
    }

    private int xToValue(float x) {
        // The inverse of valueToX, clamped to the track: x 136 gives fraction 0.25 and value 2500,
        // and any x left of the track gives 0.
        float fraction = Math.max(0, Math.min((x - trackLeft()) / trackWidth(), 1));
        return Math.round(fraction * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on to other views while the bar is disabled or has no
        // duration.
        if (!isEnabled() || max == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (cursorStatus != CursorStatus.NEEDLE) {
                    float leftX = valueToX(leftValue);
                    float rightX = valueToX(rightValue);
                    // When both cursors share one x, a touch left of it takes LEFT and any other
                    // takes RIGHT, so the pair can be pulled apart either way. Otherwise the
                    // nearer cursor wins, with ties going to LEFT.
                    boolean left = leftX == rightX ? x < leftX : Math.abs(x - leftX) <= Math.abs(x - rightX);
                    setCursorStatus(left ? CursorStatus.LEFT : CursorStatus.RIGHT);
                }
                // The chosen cursor jumps to the touch point at once, not only on the first move.
                moveSelected(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveSelected(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported on every release, even when nothing moved.
                if (interaction != null) {
                    interaction.onFinished();
                }
                return true;
            default:
                // Other actions are consumed so the rest of the gesture keeps coming to this view.
                return true;
        }
    }

    private void moveSelected(float x) {
        int value = xToValue(x);
        if (cursorStatus == CursorStatus.LEFT) {
            setLeft(value, true);
        } else if (cursorStatus == CursorStatus.RIGHT) {
            setRight(value, true);
        } else if (cursorStatus == CursorStatus.NEEDLE) {
            // Needle changes are passed on only from here, and always with byUser true.
            setNeedleCursorValue(value);
            for (RangeSeekListener listener : listeners) {
                listener.onNeedleChanged(this, needleValue, true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left = trackLeft();
        float width = trackWidth();
        paint.setColor(COLOR_STRIP);
        canvas.drawRect(left, top, left + width, bottom, paint);
        // Holding the lock while drawing makes addThumbnail wait until this frame is done.
        synchronized (thumbnails) {
            int count = thumbnails.size();
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = thumbnails.get(i);
                source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Each thumbnail gets an equal slice stretched to the full height: 10 thumbnails
                // on a 400 px track are 40 px wide each.
                target.set(left + width * i / count, top, left + width * (i + 1) / count, bottom);
                canvas.drawBitmap(bitmap, source, target, null);
            }
        }
        float leftX = valueToX(leftValue);
        float rightX = valueToX(rightValue);
        paint.setColor(COLOR_OUTSIDE);
        // Shades the track outside the selection so the chosen part stands out.
        canvas.drawRect(left, top, leftX, bottom, paint);
        canvas.drawRect(rightX, top, left + width, bottom, paint);
        // The left handle sits just left of its value and the right handle just right of its, so
        // neither covers the selection. This is why the track is inset by one handle width on each
        // side.
        drawHandle(canvas, leftX - handleWidth, top, bottom, cursorStatus == CursorStatus.LEFT);
        drawHandle(canvas, rightX, top, bottom, cursorStatus == CursorStatus.RIGHT);
        paint.setColor(COLOR_HANDLE);
        // Thin bars, a quarter of a handle width tall, join the two handles along the top and the
        // bottom.
        canvas.drawRect(leftX, top, rightX, top + handleWidth / 4, paint);
        canvas.drawRect(leftX, bottom - handleWidth / 4, rightX, bottom, paint);
        // The needle is a third of a handle width wide, centred on its value, and is drawn only in
        // NEEDLE status.
        if (cursorStatus == CursorStatus.NEEDLE) {
            float needleX = valueToX(needleValue);
            paint.setColor(Color.WHITE);
            canvas.drawRect(needleX - handleWidth / 6, top, needleX + handleWidth / 6, bottom, paint);
        }
    }

    private void drawHandle(Canvas canvas, float x, float top, float bottom, boolean selected) {
        paint.setColor(selected ? COLOR_HANDLE_SELECTED : COLOR_HANDLE);
        canvas.drawRect(x, top, x + handleWidth, bottom, paint);
    }
}
