/*
 * Holds one share destination found by a package query, together with the rank used to sort the
 * video list.
 */
package com.melteza.duvideorecorder2018.main.share;

import android.graphics.drawable.Drawable;

public class ShareTarget implements Comparable {
    String activityName;
    Drawable icon;
    final ShareHelper helper;
    String label;
    int order;
    String packageName;

    public ShareTarget(ShareHelper shareHelper) {
        this.helper = shareHelper;
    }

    @Override
    public int compareTo(Object other) {
        // Orders targets by ascending rank, and equal ranks compare as 0. Example: ranks 3 and 0
        // give 1, so the rank-0 target sorts first.
        return compareByOrder((ShareTarget) other);
    }

    public int compareByOrder(ShareTarget other) {
        if (this.order == other.order) {
            return 0;
        }
        if (this.order > other.order) {
            return 1;
        }
        return -1;
    }
}
