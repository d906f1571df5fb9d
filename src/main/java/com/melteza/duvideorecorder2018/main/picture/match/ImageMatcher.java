package com.melteza.duvideorecorder2018.main.picture.match;

import android.graphics.Bitmap;

/**
 * Finds where the lower of two screenshots of a scrolled page goes on from the upper one. Rows are
 * compared by a short signature (the mean colour of BLOCKS column blocks), with a small tolerance
 * so that JPEG noise does not break a match. Rows equal at the top of both pictures (a fixed title
 * bar) and at the bottom (a fixed footer) are left out; the scrolled content of the lower picture
 * must then start inside the content of the upper one and run on to its end.
 */
public class ImageMatcher {
    private static final int BLOCKS = 16;
    private static final int TOLERANCE = 6;
    private static final int MIN_OVERLAP_ROWS = 8;

    volatile boolean cancelled;

    /**
     * The returned task does the work on the thread that runs it and reports on the main thread.
     */
    public Runnable match(Bitmap upper, Bitmap lower, MatchCallback callback) {
        return new MatchTask(this, upper, lower, callback);
    }

    /**
     * Pending and later matches report onCancel.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * @return the join, or null when the pictures do not overlap or matching was cancelled
     */
    MatchResult findOverlap(Bitmap upper, Bitmap lower) {
        if (upper.getWidth() != lower.getWidth()) {
            return null;
        }
        int[][] upperRows = signatures(upper);
        int[][] lowerRows = signatures(lower);
        int upperHeight = upperRows.length;
        int lowerHeight = lowerRows.length;
        int limit = Math.min(upperHeight, lowerHeight);

        int header = 0;
        while (header < limit && sameRow(upperRows[header], lowerRows[header])) {
            header++;
        }
        int footer = 0;
        while (footer < limit - header
            && sameRow(upperRows[upperHeight - 1 - footer], lowerRows[lowerHeight - 1 - footer])) {
            footer++;
        }
        int upperEnd = upperHeight - footer;
        int lowerEnd = lowerHeight - footer;
        int minOverlap = Math.max(MIN_OVERLAP_ROWS, limit / 20);

        // The smallest shift keeps the longest overlap.
        for (int shift = 1; upperEnd - header - shift >= minOverlap; shift++) {
            if (cancelled) {
                return null;
            }
            int overlap = upperEnd - header - shift;
            if (overlap <= lowerEnd - header
                && sameRows(upperRows, header + shift, lowerRows, header, overlap)) {
                return new MatchResult(upperEnd, header + overlap);
            }
        }
        return null;
    }

    private static boolean sameRows(int[][] upperRows, int upperStart, int[][] lowerRows,
        int lowerStart, int count) {
        for (int i = 0; i < count; i++) {
            if (!sameRow(upperRows[upperStart + i], lowerRows[lowerStart + i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameRow(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > TOLERANCE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Per row, the mean red, green and blue of each column block.
     */
    private static int[][] signatures(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int blocks = Math.min(BLOCKS, width);
        int[][] rows = new int[height][blocks * 3];
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int b = 0; b < blocks; b++) {
                int start = b * width / blocks;
                int end = (b + 1) * width / blocks;
                int red = 0;
                int green = 0;
                int blue = 0;
                for (int x = start; x < end; x++) {
                    int color = pixels[x];
                    red += (color >> 16) & 0xFF;
                    green += (color >> 8) & 0xFF;
                    blue += color & 0xFF;
                }
                int count = end - start;
                rows[y][b * 3] = red / count;
                rows[y][b * 3 + 1] = green / count;
                rows[y][b * 3 + 2] = blue / count;
            }
        }
        return rows;
    }
}
