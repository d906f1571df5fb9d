/*
 * Hides the header divider when the filter drop-down closes, however it was dismissed.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final PictureTitleHolder holder;

    PopupDismissListener(PictureTitleHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
        holder.divider.setAlpha(0);
    }
}
