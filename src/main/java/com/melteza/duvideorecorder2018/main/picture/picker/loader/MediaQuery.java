/*
 * Query parts that BaseMediaLoader.initialize copies into the CursorLoader before loading.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import android.net.Uri;

public interface MediaQuery {

    Uri getContentUri();

    String[] getProjection();

    String getSelection();

    String[] getSelectionArgs();

    String getSortOrder();

}
