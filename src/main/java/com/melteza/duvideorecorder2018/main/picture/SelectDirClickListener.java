/*
 * Opens or closes the filter drop-down when the header's filter control is tapped.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;

class SelectDirClickListener implements View.OnClickListener {

    final PictureTitleHolder holder;
    final PictureAdapter owner;

    SelectDirClickListener(PictureTitleHolder holder, PictureAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Called first so the popup exists (or its rows are refreshed) before isShowing is
        // checked.
        holder.showDirPopup();
        if (holder.dirPopup.isShowing()) {
            holder.dirPopup.dismiss();
        } else {
            holder.dirPopup.show();
            // The divider appears only when the popup opens; PopupDismissListener hides it again.
            holder.divider.setAlpha(1);
        }
    }
}
