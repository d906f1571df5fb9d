/*
 * Holds the four host listeners and the selection model for the media page. The host sets the
 * listeners through the setters, and the subclass reads the package-private fields directly,
 * checking each for null because any of them may be unset. The model field is final, so
 * getPickerModel returns the same instance for the fragment's whole life, across every reload.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.support.v4.app.Fragment;

import com.melteza.duvideorecorder2018.main.picture.picker.adapter.MediaItemClickListener;
import com.melteza.duvideorecorder2018.main.picture.picker.adapter.MediaLoadListener;
import com.melteza.duvideorecorder2018.main.picture.picker.adapter.MediaSelectionListener;

/**
 * Base of the picker's media page: the listeners its host sets and the selection model.
 */
public abstract class MediaPickerFragment extends Fragment {

    MediaPickerCallback callback;
    MediaLoadListener loadListener;
    MediaSelectionListener selectionListener;
    MediaItemClickListener itemClickListener;
    final PickerModel pickerModel = new PickerModel();

    public void setCallback(MediaPickerCallback callback) {
        this.callback = callback;
    }

    public void setLoadListener(MediaLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSelectionListener(MediaSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(MediaItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PickerModel getPickerModel() {
        return pickerModel;
    }
}
