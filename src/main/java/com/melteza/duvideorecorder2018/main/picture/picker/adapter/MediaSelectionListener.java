package com.melteza.duvideorecorder2018.main.picture.picker.adapter;

import java.util.List;

/**
 * Asked before an item's check is toggled. checked is the item's state before the tap, selected
 * the selection before it. Returning false vetoes the change.
 */
public interface MediaSelectionListener {

    boolean onSelectionChecked(int total, boolean checked, List<String> selected);
}
