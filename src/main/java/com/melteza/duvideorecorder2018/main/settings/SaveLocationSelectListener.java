/*
 * Handles a save-location choice. A non-zero position while the SD card is not writable shows an
 * attention dialog first; any other choice is applied at once and clears the accepted flag.
 * applySaveLocation stores the index, refreshes the path and summary, and broadcasts
 * SAVE_LOCATION_CHANGED locally. SdcardConfirmListener calls it after the user accepts, while
 * SdcardDeclineListener only closes the dialog.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.utils.StoragePaths;
import com.melteza.duvideorecorder2018.main.utils.StorageHelper;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.ui.AlertDialogBuilder;

class SaveLocationSelectListener implements OnOptionSelectListener {
    final SettingsFragment fragment;

    SaveLocationSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(View view, int position, Object data) {
        onItemSelected(view, position, (OptionItem) data);
    }

    public void onItemSelected(View view, int position, OptionItem data) {
        // position 0 is the internal storage
        if (position != 0 && !StorageHelper.isSdcardWritable()) {
            this.showSdcardAttentionDialog(position, data.text);
            // This event is sent when the dialog opens, before the user answers.
            SettingsFragment.trackEvent("sdcard", null);
        } else {
            // The flag is set again only by SdcardConfirmListener, when the user accepts.
            AppSettings.setSdcardAttentionAccepted(false);
            applySaveLocation(position, data.text);
            // A non-zero position with a writable SD card is also reported as internal.
            SettingsFragment.trackEvent("internal", null);
        }
    }

    private void showSdcardAttentionDialog(int position, String description) {
        final LayoutInflater layoutInflater = LayoutInflater.from(fragment.getActivity());
        // Inflated without a parent because the dialog builder receives the view through setView.
        final View view = layoutInflater.inflate(R.layout.durec_sdcard_choose_attention_layout, null);
        final TextView attention = (TextView) view.findViewById(R.id.attention);
        // The attention text is formatted with the app's name as its argument.
        attention.setText(fragment.getActivity().getString(R.string.durec_choose_sdcard_dialog_attention, new Object[]{this.fragment.getString(R.string.app_name)}));
        (new AlertDialogBuilder(fragment.getActivity()))
                .setView(view).setCancelable(true)
                .setPositiveButton(R.string.durec_choose_sdcard_dialog_ok, new SdcardConfirmListener(this, position, description))
                .setNegativeButton(R.string.durec_choose_sdcard_dialog_refuse, new SdcardDeclineListener(this)).show();
    }

    final void applySaveLocation(int position, String description) {
        AppSettings.setSaveLocation(position);
        // Runs after the index is stored, so the directory shown is read after the change.
        fragment.videoLocation.setText(StoragePaths.getRecordMasterDir());
        fragment.videoLocationSummary.setText(description);
        // Local broadcast, seen only by receivers registered in this app through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this.fragment.getActivity())
                .sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.SAVE_LOCATION_CHANGED"));
    }
}
