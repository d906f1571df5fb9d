package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;

import java.util.ArrayList;

/**
 * Creates the loader for an id through LoaderFactory and hands the grouped rows to the callback.
 * A null cursor is delivered as an empty list, so the caller never waits for ever.
 */
public class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;
    private final LoadCallback callback;

    public MediaLoaderCallbacks(Context context, LoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return LoaderFactory.createLoader(context, id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data == null) {
            callback.onLoaded(new ArrayList<MediaGroup>());
        } else {
            ((BaseMediaLoader) loader).loadBuckets(data, callback);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
