/*
 * Decodes a picture into a mutable bitmap, draws it scaled to fit the view and lets touches edit
 * it in one of two modes. Every draw and every touch recomputes the fit matrix and its inverse, so
 * touch points are mapped back into picture pixels before use. In mosaic mode, a drag updates
 * markRect and lifting the finger averages colours block by block into the bitmap. In crop mode, a
 * drag moves or resizes cropRect and reports each change to the RectListener. Rotate, flip and
 * crop all pass through setBitmap, which resets the crop to the whole picture and clears the mark.
 */
package com.melteza.duvideorecorder2018.main.picture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture being edited, fitted into the view. In MODE_MOSAIC a finger drag marks a rectangle
 * that is pixelated when the finger lifts; in MODE_CROP a crop rectangle is dragged by its edges
 * and corners, or moved from inside. Rotate, flip and crop change the picture itself. All
 * rectangles are in picture pixels.
 */
public class PictureEditView extends View {
    public static final int MODE_MOSAIC = 0;
    public static final int MODE_CROP = 1;
    /**
     * The largest side allowed after decoding; bigger pictures are decoded at successive halvings
     * until they fit.
     */
    private static final int MAX_SIDE = 4096;

    private Bitmap bitmap;
    private int mode = MODE_MOSAIC;
    private final Rect cropRect = new Rect();
    private final Rect markRect = new Rect();
    private RectListener rectListener;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * The distance, in screen pixels, within which a touch grabs a crop edge; touchCrop converts
     * it into picture pixels.
     */
    private final int touchRange = RangeSeekBar.dpToPx(24);

    /**
     * The last finger position, in picture pixels. It advances only by the whole-pixel steps
     * actually applied, so fractional movement is not lost between moves.
     */
    private float lastX;
    private float lastY;
    /**
     * The picture-pixel point where a mosaic drag began; it is one corner of markRect.
     */
    private int downX;
    private int downY;
    /**
     * The crop edges the current drag moves; when all four are false, the whole rectangle is moved
     * instead.
     */
    private boolean dragLeft;
    private boolean dragTop;
    private boolean dragRight;
    private boolean dragBottom;

    public PictureEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(RangeSeekBar.dpToPx(2));
    }

    /**
     * Decodes the picture, sampled down only past MAX_SIDE; may be called off the main thread.
     */
    public void setSrcPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: for a 10000 x 6000 picture, 10000/1 and 10000/2 both exceed 4096, but 10000/4 =
        // 2500 does not. So inSampleSize becomes 4 and the bitmap is about 2500 x 1500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // Requests a mutable bitmap so that mosaic can write pixels into it; setBitmap still makes
        // a copy if the result is immutable.
        options.inMutable = true;
        setBitmap(BitmapFactory.decodeFile(path, options));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setRectListener(RectListener rectListener) {
        this.rectListener = rectListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // A pending mosaic mark has no meaning in crop mode, so switching modes clears it.
        markRect.setEmpty();
        postInvalidate();
    }

    public int getMode() {
        return mode;
    }

    public Rect getCropRect() {
        // Returns a copy, so callers cannot move the live crop rectangle.
        return new Rect(cropRect);
    }

    /**
     * Turns the picture a quarter clockwise.
     */
    public void rotate() {
        Matrix m = new Matrix();
        m.postRotate(90);
        transform(m);
    }

    /**
     * Mirrors the picture left to right.
     */
    public void flip() {
        Matrix m = new Matrix();
        m.postScale(-1, 1);
        transform(m);
    }

    /**
     * Keeps only the crop rectangle of the picture.
     */
    public void crop() {
        if (bitmap != null) {
            // Uses cropRect as it stands, in picture pixels. touchCrop keeps it inside the bitmap
            // and no smaller than its minimum side.
            setBitmap(Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(),
                cropRect.height()));
        }
    }

    private void transform(Matrix m) {
        if (bitmap != null) {
            // The new bitmap's size follows the matrix, so a rotate swaps the width and height.
            setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
                true));
        }
    }

    /**
     * The crop rectangle starts as the whole picture.
     */
    private void setBitmap(Bitmap newBitmap) {
        if (newBitmap != null && !newBitmap.isMutable()) {
            // mosaic writes with setPixels, which needs a mutable bitmap, so an immutable result
            // is copied as ARGB_8888.
            newBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        bitmap = newBitmap;
        if (bitmap != null) {
            // With a null bitmap the old crop rectangle remains, but drawing and touch handling
            // both return early while the bitmap is null.
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        markRect.setEmpty();
        postInvalidate();
    }

    /**
     * Each block of the mosaic grid (blocks of blockSize() from the picture's corner) that meets
     * the rectangle gets, inside the rectangle, the mean colour of its pixels there. A rectangle
     * that marks no pixel changes nothing.
     */
    private void mosaic(Rect rect) {
        Rect area = new Rect(rect);
        // intersect clips the mark to the picture and returns false when the two do not meet.
        if (bitmap == null || !area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())
            || area.isEmpty()) {
            return;
        }
        int block = blockSize();
        int[] pixels = new int[block * block];
        // Block starts snap down to the grid anchored at the picture's corner. For example, with a
        // block of 16 and area.left at 37, columns start at 32, then 48, 64 and so on, while below
        // area.right.
        for (int top = area.top / block * block; top < area.bottom; top += block) {
            for (int left = area.left / block * block; left < area.right; left += block) {
                Rect cell = new Rect(left, top, left + block, top + block);
                // Each cell is clipped to the mark, so pixels outside the mark keep their colour
                // and edge cells average fewer pixels.
                cell.intersect(area);
                // count is at most block * block, which is the size of the buffer; getPixels packs
                // the rows with a stride of cell.width.
                int count = cell.width() * cell.height();
                bitmap.getPixels(pixels, 0, cell.width(), cell.left, cell.top, cell.width(),
                    cell.height());
                long alpha = 0;
                long red = 0;
                long green = 0;
                long blue = 0;
                for (int i = 0; i < count; i++) {
                    // The unsigned shift keeps alpha from sign-extending; the other channels are
                    // masked to one byte.
                    alpha += pixels[i] >>> 24;
                    red += (pixels[i] >> 16) & 0xFF;
                    green += (pixels[i] >> 8) & 0xFF;
                    blue += pixels[i] & 0xFF;
                }
                // Each channel's mean is put back into one ARGB int; the integer division rounds
                // down.
                int color = (int) (alpha / count) << 24 | (int) (red / count) << 16
                    | (int) (green / count) << 8 | (int) (blue / count);
                for (int i = 0; i < count; i++) {
                    pixels[i] = color;
                }
                bitmap.setPixels(pixels, 0, cell.width(), cell.left, cell.top, cell.width(),
                    cell.height());
            }
        }
        postInvalidate();
    }

    /**
     * About a 36th of the picture's width, a multiple of 8 (JPEG's own block) and at least 8.
     */
    public int blockSize() {
        // Integer division rounds down at each step and needs a bitmap. For example, width 1080
        // gives 1080/36 = 30, then 30/8*8 = 24. Width 200 gives 5, which rounds down to 0 and is
        // raised to 8.
        return Math.max(8, bitmap.getWidth() / 36 / 8 * 8);
    }

    /**
     * Fits the picture into the view, centred.
     */
    private void updateMatrix() {
        // The smaller ratio keeps the whole picture in view. For example, a 2000 x 1000 picture in
        // a 1000 x 1000 view scales by 0.5 and is shifted down by 250 to centre it.
        float scale = Math.min(1F * getWidth() / bitmap.getWidth(),
            1F * getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
            (getHeight() - bitmap.getHeight() * scale) / 2);
        // The inverse maps touch points from view coordinates back to picture pixels.
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (mode == MODE_CROP) {
            // Shades four bands around the crop rectangle: top and bottom bands span the full
            // width, left and right bands only the rows between them, so no area is shaded twice.
            // The rectangle is then outlined.
            RectF all = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF crop = new RectF(cropRect);
            matrix.mapRect(all);
            matrix.mapRect(crop);
            canvas.drawRect(all.left, all.top, all.right, crop.top, shadePaint);
            canvas.drawRect(all.left, crop.bottom, all.right, all.bottom, shadePaint);
            canvas.drawRect(all.left, crop.top, crop.left, crop.bottom, shadePaint);
            canvas.drawRect(crop.right, crop.top, all.right, crop.bottom, shadePaint);
            canvas.drawRect(crop, linePaint);
        } else if (!markRect.isEmpty()) {
            RectF mark = new RectF(markRect);
            matrix.mapRect(mark);
            canvas.drawRect(mark, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmap == null) {
            return false;
        }
        // Recomputed here as well, because the view may have changed size since the last draw.
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // Mosaic gets the point clamped to the picture. Crop gets the unclamped float point, so
        // edge grabbing and drags past the picture's border still track the finger.
        int x = Math.max(0, Math.min(Math.round(point[0]), bitmap.getWidth()));
        int y = Math.max(0, Math.min(Math.round(point[1]), bitmap.getHeight()));
        if (mode == MODE_CROP) {
            touchCrop(event.getActionMasked(), point[0], point[1]);
        } else {
            touchMosaic(event.getActionMasked(), x, y);
        }
        // Consuming ACTION_DOWN is what lets the view receive the rest of the gesture.
        return true;
    }

    private void touchMosaic(int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            markRect.setEmpty();
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            markRect.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x),
                Math.max(downY, y));
            if (action == MotionEvent.ACTION_UP) {
                // The mark is applied on lift. A tap without a drag gives an empty rectangle, and
                // mosaic returns without changing anything.
                mosaic(markRect);
                markRect.setEmpty();
            }
        } else {
            // Any other action, such as a cancel, drops the mark without pixelating.
            markRect.setEmpty();
        }
        invalidate();
    }

    private void touchCrop(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Divides the screen-pixel range by the matrix scale to get picture pixels. For
            // example, at scale 0.5 a 72-pixel range becomes 144 picture pixels.
            float range = touchRange / matrix.mapRadius(1);
            dragLeft = Math.abs(x - cropRect.left) < range;
            // When both edges are within range, as on a narrow rectangle, left wins over right,
            // and likewise top over bottom. A touch near a corner sets one horizontal and one
            // vertical flag, so it drags the corner.
            dragRight = !dragLeft && Math.abs(x - cropRect.right) < range;
            dragTop = Math.abs(y - cropRect.top) < range;
            dragBottom = !dragTop && Math.abs(y - cropRect.bottom) < range;
            lastX = x;
            lastY = y;
            return;
        }
        if (action != MotionEvent.ACTION_MOVE) {
            return;
        }
        // Only whole-pixel steps are applied, and lastX and lastY advance by the same amount, so
        // the leftover fraction carries over to the next move.
        int dx = Math.round(x - lastX);
        int dy = Math.round(y - lastY);
        if (dx == 0 && dy == 0) {
            return;
        }
        lastX += dx;
        lastY += dy;
        // The smallest allowed crop side is two mosaic blocks, or the picture's shorter side if
        // that is smaller. For example, a 1080 x 1920 picture gives 48.
        int min = Math.min(blockSize() * 2, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        Rect r = new Rect(cropRect);
        if (!dragLeft && !dragRight && !dragTop && !dragBottom) {
            // A move is clamped so the rectangle stays inside the picture: dx is held between
            // -left and width - right, and dy likewise.
            r.offset(Math.max(-r.left, Math.min(dx, bitmap.getWidth() - r.right)),
                Math.max(-r.top, Math.min(dy, bitmap.getHeight() - r.bottom)));
        } else {
            if (dragLeft) {
                // The left edge stops at 0 and never comes closer than min to the right edge; the
                // other three edges follow the same rule.
                r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
            } else if (dragRight) {
                r.right = Math.min(bitmap.getWidth(), Math.max(r.right + dx, r.left + min));
            }
            if (dragTop) {
                r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
            } else if (dragBottom) {
                r.bottom = Math.min(bitmap.getHeight(), Math.max(r.bottom + dy, r.top + min));
            }
        }
        // The listener is told only when the rectangle actually changed, and it receives a copy.
        if (!r.equals(cropRect)) {
            cropRect.set(r);
            invalidate();
            if (rectListener != null) {
                rectListener.onRectChanged(new Rect(cropRect));
            }
        }
    }
}
