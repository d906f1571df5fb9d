/*
 * Parcelable creator that rebuilds a Snippet from a Parcel by reading two ints, start then end. A
 * writer must put the ints in that same order.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.os.Parcel;
import android.os.Parcelable;

final class SnippetCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createSnippet(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createSnippetArray(size);
    }

    public SnippetVideosView.Snippet createSnippet(Parcel in) {
        int start = in.readInt();
        int end = in.readInt();
        return new SnippetVideosView.Snippet(start, end);
    }

    /**
     * Only allocates the array; all elements start null.
     */
    public SnippetVideosView.Snippet[] createSnippetArray(int size) {
        return new SnippetVideosView.Snippet[size];
    }
}
