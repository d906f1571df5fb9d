/*
 * Reacts to a pick in the language dialog. When the chosen name differs from the current language,
 * it stores and applies the language, restarts HomeActivity with CLEAR_TOP and a tab extra, and
 * then sends a local language-changed broadcast.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.utils.LanguageUtils;
import com.melteza.duvideorecorder2018.prefs.AppSettings;

class LanguageItemListener implements OnOptionSelectListener {

    final SettingsFragment owner;

    LanguageItemListener(SettingsFragment settingsFragment){
        owner = settingsFragment;
    }

    @Override
    public void onItemSelected(View view, int position, Object data) {
        // The dialog passes its OptionItem as data, so any other type throws ClassCastException at
        // this cast.
        onItemSelected(view, position,
                (OptionItem)data);
    }
    public void onItemSelected(View view, int position, OptionItem item){
        // Picking the language already in use does nothing: nothing is stored, no activity is
        // started and no broadcast is sent.
        if(!TextUtils.equals(LanguageUtils.getCurrentLanguageName(), item.text)){
            AppSettings.setAppLanguage(item.text);
            LanguageUtils.setLanguage(item.text);
            final Intent intent = new Intent();
            intent.setClass(view.getContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tab", 3);
            owner.startActivity(intent);
            LocalBroadcastManager.getInstance(owner.getActivity()).sendBroadcast(new Intent("com.melteza.duvideorecorder2018.LANGUAGE_CHANGED"));
        }
    }
}
