/*
 * Positive button of the SD card attention dialog. It records the user's acceptance, applies the
 * chosen location through the owning listener, closes the dialog and reports the choice.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.DialogInterface;

import com.melteza.duvideorecorder2018.prefs.AppSettings;

class SdcardConfirmListener implements DialogInterface.OnClickListener {
    final SaveLocationSelectListener owner;
    /**
     * location is the option position, stored as the save-location index.
     */
    final int location;
    final String description;

    /**
     * description is the option's display text.
     */
    SdcardConfirmListener(SaveLocationSelectListener owner, int location, String description) {
        this.owner = owner;
        this.location = location;
        this.description = description;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before applying, so the flag is already in place when the location changes and its
        // broadcast goes out.
        AppSettings.setSdcardAttentionAccepted(true);
        owner.applySaveLocation(location, description);
        dialog.dismiss();
        SettingsFragment.trackEvent("sdcard_ok", null);
    }
}
