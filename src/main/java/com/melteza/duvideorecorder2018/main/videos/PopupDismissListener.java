/*
 * When the popup it is attached to closes, makes the header holder's divider fully transparent.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CategoryHeaderViewHolder owner;

    PopupDismissListener(CategoryHeaderViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.dividerView.setAlpha(0);
    }
}
