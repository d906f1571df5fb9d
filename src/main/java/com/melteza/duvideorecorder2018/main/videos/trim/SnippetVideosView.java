package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The horizontal strip of snippets picked on the trim bar, followed by the "cut" tile that adds the
 * current selection. Snippets are reordered by long-press drag and removed with their close button.
 */
public class SnippetVideosView extends RecyclerView {
    final LayoutInflater inflater;
    final List<Snippet> snippets = new ArrayList<>();
    SnippetSource source;
    final SnippetAdapter adapter;
    /**
     * Snippet thumbnails by start time (ms); filled from background threads.
     */
    private final Map<Integer, Bitmap> thumbnails = new HashMap<>();

    public SnippetVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SnippetAdapter(this);
        setAdapter(adapter);
        new ItemTouchHelper(new SnippetTouchCallback(this)).attachToRecyclerView(this);
    }

    public void setSnippetProxy(SnippetSource source) {
        this.source = source;
    }

    public void registerAdapterObserver(AdapterDataObserver observer) {
        adapter.registerAdapterDataObserver(observer);
    }

    /**
     * The snippets in their current order.
     */
    public ArrayList<Snippet> getSnippetsStartEndTime() {
        return new ArrayList<>(snippets);
    }

    /**
     * Total length of all snippets, in ms.
     */
    public long getDuration() {
        long duration = 0;
        for (Snippet snippet : snippets) {
            duration += snippet.getLength();
        }
        return duration;
    }

    Bitmap getThumbnail(Integer startMs) {
        synchronized (thumbnails) {
            return thumbnails.get(startMs);
        }
    }

    void putThumbnail(Integer startMs, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (thumbnails) {
                thumbnails.put(startMs, bitmap);
            }
        }
    }

    public void release() {
        synchronized (thumbnails) {
            thumbnails.clear();
        }
    }

    /**
     * One picked range of the source video: first = start, second = end, in ms.
     */
    public static class Snippet extends Pair<Integer, Integer> implements Parcelable {
        public static final Parcelable.Creator CREATOR = new SnippetCreator();

        public Snippet(int start, int end) {
            super(start, end);
        }

        public int getLength() {
            return second - first;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(first);
            dest.writeInt(second);
        }
    }
}
