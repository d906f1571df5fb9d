package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

/**
 * Told by OptionDialog which row was picked. data is the OptionItem of that row.
 */
interface OnOptionSelectListener {
    void onItemSelected(View view, int position, Object data);
}
