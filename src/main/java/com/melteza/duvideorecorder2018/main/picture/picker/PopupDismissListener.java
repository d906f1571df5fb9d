/*
 * Hides the dim cover behind the folder dropdown whenever the popup closes, undoing the
 * setCoverVisible(true) call made before it was shown.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{

    final MediaPickerActivity activity;
    PopupDismissListener(MediaPickerActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onDismiss() {
        activity.setCoverVisible(false);
    }
}
