package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.hardware.Camera;

import java.util.Comparator;

class AreaComparator implements Comparator {
    public int compare(Object obj, Object obj2) {
        return compareArea((Camera.Size) obj, (Camera.Size) obj2);
    }

    public int compareArea(Camera.Size size, Camera.Size size2) {
        // Areas are computed as long so width×height cannot overflow int. On ties, Collections.min
        // and max keep the earlier entry.
        long j = ((long) size.width) * ((long) size.height);
        long j2 = ((long) size2.width) * ((long) size2.height);
        return j == j2 ? 0 : j > j2 ? 1 : -1;
    }
}
