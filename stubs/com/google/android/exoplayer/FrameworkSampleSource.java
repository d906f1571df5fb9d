/*
 * Stand-in for the player library's FrameworkSampleSource (r1): a media file read by the platform.
 * It hands the file on to a MediaPlayer as its data source.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public class FrameworkSampleSource {
    private final Context context;
    private final Uri uri;
    private final Map<String, String> headers;

    public FrameworkSampleSource(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }

    public void setDataSourceOn(MediaPlayer player) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            player.setDataSource(uri.getPath());
        } else {
            player.setDataSource(context, uri, headers);
        }
    }
}
