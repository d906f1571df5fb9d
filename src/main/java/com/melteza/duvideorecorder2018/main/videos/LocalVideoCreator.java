/*
 * Parcelable factory for LocalVideo: createFromParcel defers to the Parcel constructor, and
 * newArray returns an array of nulls of the requested size.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoCreator implements Parcelable.Creator<LocalVideo> {

    @Override
    public LocalVideo createFromParcel(Parcel in) {
        return new LocalVideo(in);
    }

    @Override
    public LocalVideo[] newArray(int size) {
        return new LocalVideo[size];
    }

}
