/*
 * Negative button of the SD card attention dialog: it closes the dialog and reports the refusal,
 * leaving the save location and its summary unchanged.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.DialogInterface;

class SdcardDeclineListener implements DialogInterface.OnClickListener {
    final SaveLocationSelectListener selector;

    SdcardDeclineListener(SaveLocationSelectListener owner) {
        this.selector = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SettingsFragment.trackEvent("sdcard_no", null);
    }
}
