/*
 * Orders camera sizes by pixel area, so Collections.max and min over it pick the largest and
 * smallest sizes.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.hardware.Camera;

import java.util.Comparator;

class AreaComparator implements Comparator<Camera.Size> {
    public int compare(Camera.Size lhs, Camera.Size rhs) {
        return compareArea(lhs, rhs);
    }

    public int compareArea(Camera.Size size, Camera.Size other) {
        // Products are taken in long, so large dimensions cannot overflow int.
        long area = ((long) size.width) * ((long) size.height);
        long otherArea = ((long) other.width) * ((long) other.height);
        return area == otherArea ? 0 : area > otherArea ? 1 : -1;
    }
}
