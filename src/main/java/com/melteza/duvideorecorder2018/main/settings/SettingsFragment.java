/*
 * Builds the settings screen. It inflates one layout once, binds its rows and switches, fills the
 * summaries from RecordSettings and AppSettings, and then routes row clicks either to a switch's
 * performClick or to an OptionDialog that lists formatted choices. Switch changes and dialog picks
 * are handled by small listener classes that hold this fragment and reach back into videoSettings,
 * the summary views, updateLocationText, parseCountdown and trackEvent. A local media-mount
 * receiver is registered on each onCreateView and unregistered in onDestroyView. The format
 * helpers render values as the exact option strings so the current choice can be matched by text.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.BaseFragment;
import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.BrowserNotFoundException;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.main.utils.StoragePaths;
import com.melteza.duvideorecorder2018.main.utils.LanguageUtils;
import com.melteza.duvideorecorder2018.media.RecordSettings;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends BaseFragment
        implements View.OnClickListener {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Loaded once when the view is first created; the package-visible listeners read and write it
     * through this field.
     */
    RecordSettings videoSettings;

    private View rootView;
    /**
     * These summary views are package-visible so the select listeners in this package can update
     * them after a choice.
     */
    TextView resolutionSummary;
    TextView bitrateSummary;
    TextView framerateSummary;
    private TextView languageSummary;
    TextView countdownSummary;
    TextView videoLocationSummary;
    TextView videoLocation;
    private TextView filesizeText;
    private DurecSwitchButton showTouchesSwitch;
    private DurecSwitchButton recordSwitch;
    private DurecSwitchButton shakeSwitch;
    private DurecSwitchButton recordAudioSwitch;
    /**
     * Refilled from string resources by loadSdCardNames on every getSdCardName call; index 0 is
     * internal storage and index 1 is the SD card.
     */
    private String[] sdCardNames = null;

    /**
     * Created along with the fragment and passed to OptionDialog on each matching click; each one
     * keeps this fragment as its owner.
     */
    private OnOptionSelectListener resolutionListener = new ResolutionSelectListener(this);
    private OnOptionSelectListener bitrateListener = new QualitySelectListener(this);
    private OnOptionSelectListener framerateListener = new FpsSelectListener(this);
    private OnOptionSelectListener countdownListener = new CountdownSelectListener(this);
    private OnOptionSelectListener locationListener = new SaveLocationSelectListener(this);
    private OnOptionSelectListener languageListener = new LanguageItemListener(this);

    /**
     * The option lists are built lazily and cached for the fragment's lifetime; resolutionOptions
     * is package-visible for other classes in this package.
     */
    String[] resolutionOptions = null;
    private String[] bitrateOptions = null;
    private String[] framerateOptions = null;
    private String[] languageOptions = null;




    /**
     * Registered on every onCreateView and unregistered in onDestroyView, so each view lifetime
     * holds one registration.
     */
    BroadcastReceiver mediaMountReceiver = new MediaMountReceiver(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept after the view is destroyed, so binding, click wiring and
        // loading run only on the first creation, and later calls reuse the same widgets.
        if (rootView == null) {
            // Inflated without a parent; the returned view is attached to its container by the
            // fragment machinery.
            rootView = inflater.inflate(R.layout.durec_settings_activity_layout, null);
            videoSettings = RecordSettings.from(getActivity());
            bindViews(rootView);
            setClickListeners(rootView);
            loadSettings();
        }
        // A reused rootView can still be attached to its previous container, and Android refuses
        // to add a view that already has a parent, so it is detached first.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null)
            parent.removeView(rootView);

        // Refreshed on every creation because storage can mount or unmount while the view is gone.
        updateLocationText();
        registerMediaReceiver();
        return rootView;
    }


    /**
     * Must run before setClickListeners and loadSettings, which use the fields assigned here.
     */
    private void bindViews(View view) {
        videoLocation = (TextView) view.findViewById(R.id.video_location);
        videoLocationSummary = (TextView) view.findViewById(R.id.video_location_summary);
        showTouchesSwitch = (DurecSwitchButton) view.findViewById(R.id.show_touches_switch);
        showTouchesSwitch.setOnCheckedChangeListener(new ShowTouchesListener(this));
        resolutionSummary = (TextView) view.findViewById(R.id.resolution_summary);
        bitrateSummary = (TextView) view.findViewById(R.id.bitrate_summary);
        framerateSummary = (TextView) view.findViewById(R.id.framerate_summary);
        languageSummary = (TextView) view.findViewById(R.id.language_summary);
        countdownSummary = (TextView) view.findViewById(R.id.countdown_summary);
        // For Arabic locales the countdown summary is left-aligned; other languages keep the
        // gravity set in the layout.
        final String language = getResources().getConfiguration().locale.getLanguage();
        if("ar".equals(language)) {
            countdownSummary.setGravity(Gravity.LEFT);
        }
        filesizeText = (TextView)view.findViewById(R.id.item_filesize);
        recordSwitch = (DurecSwitchButton) view.findViewById(R.id.record_switch);
        recordSwitch.setOnCheckedChangeListener(new HideWindowListener(this));
        recordAudioSwitch = (DurecSwitchButton) view.findViewById(R.id.record_audio_switch);
        recordAudioSwitch.setOnCheckedChangeListener(new AudioSwitchListener(this));
        shakeSwitch = (DurecSwitchButton) view.findViewById(R.id.shake_switch);
        shakeSwitch.setOnCheckedChangeListener(new ShakeSwitchListener(this));

        // Hide Google play, facebook item if no web browser installed in phone.
        if(!ScreenUtils.hasBrowser(DuRecorderApplication.getAppContext())){
            view.findViewById(R.id.item_rate_us).setVisibility(View.GONE);
            view.findViewById(R.id.item_facebook).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the current record directory and the storage name; MediaMountReceiver also calls this
     * when the mount state changes.
     */
    final void updateLocationText(){
        videoLocation.setText(StoragePaths.getRecordMasterDir());
        // AppSettings.getSaveLocation() is the stored storage index here: 0 internal, 1 SD card.
        videoLocationSummary.setText(getSdCardName(AppSettings.getSaveLocation()));
    }

    /**
     * Pushes the stored values into the widgets; auto framerate and auto bitrate are passed as 0,
     * which the formatters render as the auto string.
     */
    private void loadSettings(){
        showTouchesSwitch.setChecked(videoSettings.isShowTouches());
        // The hide-window switch shows the inverse of the show-float-window flag, matching the
        // inversion in HideWindowListener.
        recordSwitch.setChecked(!AppSettings.isShowFloatWindow());
        recordAudioSwitch.setChecked(videoSettings.isRecordAudio());
        shakeSwitch.setChecked(AppSettings.isShakeToStop());
        resolutionSummary.setText(formatResolution(videoSettings.getResolution(false)));
        framerateSummary.setText(formatFramerate(videoSettings.isFramerateAuto() ? 0
                : videoSettings.getFramerate(false)));
        bitrateSummary.setText(formatBitrate(videoSettings.isBitrateAuto() ? 0 : videoSettings.getBitrate(false)));
        countdownSummary.setText(formatCountdown(videoSettings.getCountdown()));
        languageSummary.setText(LanguageUtils.getCurrentLanguageName());
        onSettingsLoaded();
    }

    private void onSettingsLoaded(){}

    /**
     * Every id must exist in the layout, or findViewById returns null and this loop throws; rows
     * hidden in bindViews still get this listener.
     */
    private void setClickListeners(View view){
        final int[] ids = new int[]{
                R.id.item_resolution,
                R.id.item_bitrate,
                R.id.item_framerate,
                R.id.item_record,
                R.id.item_record_audio,
                R.id.item_feedback,
                R.id.item_about,
                R.id.item_countdown,
                R.id.item_show_touches,
                R.id.item_rate_us,
                R.id.item_language,
                R.id.item_video_location,
                R.id.item_facebook,
                R.id.item_shake
        };
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Each option dialog receives the current value passed through the same formatter as its
     * option list, so the matching entry can be marked selected by text equality.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_resolution:
                showOptionDialog(getResolutionOptions(), R.string.durec_setting_resolution,
                        formatResolution(videoSettings.getResolution(false)), null, resolutionListener, null);
                break;
            case R.id.item_bitrate:
                showOptionDialog(getBitrateOptions(), R.string.durec_setting_bitrate,
                        formatBitrate(videoSettings.isBitrateAuto() ? 0 : videoSettings.getBitrate(false)), null, bitrateListener, null);
                break;
            case R.id.item_framerate:
                showOptionDialog(getFramerateOptions(), R.string.durec_setting_framerate,
                        formatFramerate(videoSettings.isFramerateAuto() ? 0 : videoSettings.getFramerate(false)), null, framerateListener, null);
                break;
            // Tapping a switch row delegates to that switch's performClick, so the row and the
            // switch behave the same.
            case R.id.item_record:
                recordSwitch.performClick();
                break;
            case R.id.item_shake:
                shakeSwitch.performClick();
                break;
            case R.id.item_record_audio:
                recordAudioSwitch.performClick();
                break;
            case R.id.item_show_touches:
                showTouchesSwitch.performClick();
                break;
            case R.id.item_countdown:
                showOptionDialogRes(R.array.durec_countdown, R.string.durec_setting_countdown,
                        formatCountdown(videoSettings.getCountdown()), null, countdownListener, null);
                break;
            // The disabled list marks the SD card entry whenever secondary storage is unavailable.
            case R.id.item_video_location:{
                showOptionDialog(getStorageOptions(),
                        R.string.durec_choose_sdcard_title, getSdCardName(AppSettings.getSaveLocation()), getDisabledStorageOptions(), locationListener, null);
                trackEvent("video_location", null);}
                break;
            case R.id.item_language:
                showOptionDialog(getLanguageOptions(), R.string.durec_languages_dialog_title, LanguageUtils.getCurrentLanguageName(), null, languageListener, null);
                break;
            case R.id.item_feedback:
                trackEvent("feedback", null);
                showFeedbackDialog();
                break;
            case R.id.item_rate_us:
                try {
                    trackEvent("rate", "common");
                    // The market URI is built from this app's package name; a missing handler
                    // surfaces as BrowserNotFoundException and is shown as a toast.
                    ScreenUtils.openMarket(getActivity(), "market://details?id=" + getActivity().getPackageName());
                } catch (BrowserNotFoundException e) {
                    ToastUtils.show(getString(R.string.durec_no_browser_app, "Google Play"));
                }
                break;
            case R.id.item_facebook:
                trackEvent("facebook", null);
                try {
                    ScreenUtils.openWebPage(getActivity(), "https://www.facebook.com/SampleAppPage");
                } catch (BrowserNotFoundException e) {
                    ToastUtils.show(getString(R.string.durec_no_browser_app, "Facebook"));
                }
                break;
            case R.id.item_about:
                openAbout();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when secondary storage is available, meaning no entry is disabled.
     */
    private String[] getDisabledStorageOptions(){
        return !StoragePaths.isSecondaryStorageAvailable() ? new String[]{getSdCardName(1)} : null;
    }

    /**
     * Internal storage is always offered, and the SD card entry (index 1) is added only when
     * writable secondary storage exists. For example, a device without an SD card gets a one-item
     * list.
     */
    private String[] getStorageOptions(){
        final List<String> options = new ArrayList<String>(2);
        options.add(getSdCardName(0));
        if(StoragePaths.hasWritableSecondaryStorage())
            options.add(getSdCardName(1));
        return options.toArray(new String[options.size()]);
    }

    private void loadSdCardNames(){
        sdCardNames = new String[2];
        sdCardNames[0] = getString(R.string.durec_choose_sdcard_internal_storage);
        sdCardNames[1] = getString(R.string.durec_choose_sdcard_sd_card);
    }

    /**
     * An out-of-range index such as -1 or 2 logs a warning and falls back to the internal storage
     * name.
     */
    private String getSdCardName(int pos){
        loadSdCardNames();
        if(pos >= 0 && pos < sdCardNames.length)
            return sdCardNames[pos];
        Logger.warn(TAG, "invalidate location index");
        pos = 0;
        return sdCardNames[pos];
    }

    /**
     * Popup dialog for options
     */
    private void showOptionDialog(String[] options, int titleId, String current,
                                  String[] disableOptions, OnOptionSelectListener optionListener, DialogInterface.OnCancelListener onCancelListener){
        // Builds one OptionItem per option: an entry equal to current is marked selected, an entry
        // found in the disable list is marked disabled, and with no disable list the remaining
        // entries are marked unselected.
        final OptionDialog optionDialog = new OptionDialog(getActivity());
        optionDialog.setOptionSelectListener(optionListener);
        optionDialog.setOnCancelListener(onCancelListener);
        List<OptionItem> optionItems = new ArrayList<OptionItem>();
        // A null options array yields a dialog with no items rather than an exception.
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                OptionItem item = new OptionItem();
                item.text = options[i];
                if (TextUtils.equals(options[i], current)) {
                    item.state = OptionState.STATE_SELECTED;
                } else if (disableOptions != null) {
                    if(Arrays.asList(disableOptions).contains(options[i])) {
                        item.state = OptionState.STATE_DISABLED;
                    }
                } else {
                    item.state = OptionState.STATE_UNSELECTED;
                }
                optionItems.add(item);
            }
        }
        optionDialog.setItems(R.layout.durec_settings_radiobtn, optionItems);
        optionDialog.setTitleText(getString(titleId));
        optionDialog.show();
    }

    /**
     * Reads the option strings from a string-array resource and then behaves exactly like
     * showOptionDialog.
     */
    private void showOptionDialogRes(int optionsId, int titleId, String current,
                                     String[] disableOptions, OnOptionSelectListener optionListener, DialogInterface.OnCancelListener onCancelListener){
        showOptionDialog(getResources().getStringArray(optionsId), titleId, current, disableOptions, optionListener, onCancelListener);
    }

    private void showFeedbackDialog(){
        final FeedbackDialog feedbackDialog = new FeedbackDialog(getActivity());
        feedbackDialog.setSource("settings");
        feedbackDialog.show();
    }


    private void openAbout() {
        final Intent intent = new Intent();
        intent.setClass(getActivity(), DuRecordAboutActivity.class);
        startActivity(intent);
    }

    /**
     * Reverses formatCountdown. Null, or any text containing the first countdown array entry,
     * gives 0; otherwise the "s" is stripped and the rest is parsed, so "5s" gives 5. Text that is
     * not a number after stripping makes Integer.parseInt throw NumberFormatException.
     */
    int parseCountdown(String countdownString){
        int countdown = 0;
        if(countdownString != null){
            String countdownZero = getResources().getStringArray(R.array.durec_countdown)[0];
            if(!countdownString.contains(countdownZero)){
                countdownString = countdownString.replace("s", "");
                countdown = Integer.parseInt(countdownString);
            }
        }
        Logger.info(TAG, " countdown:" + countdown);
        return countdown;
    }

    /**
     * A value of 0 maps to the first entry of the countdown array, and any other value is shown as
     * seconds, so 3 gives "3s".
     */
    private String formatCountdown(int countdown) {
        return countdown == 0 ? getResources().getStringArray(R.array.durec_countdown)[0]
                : countdown + "s";
    }

    private String formatResolution(int[] res) {
        // Null, a wrong length or a zero side means auto; for example, {1280, 720} gives "720p".
        if(res == null || res.length != 2 || res[0] == 0 || res[1] == 0) {
            return getString(R.string.durec_auto);
        } else {
            // Display the shorter side, like 480p/720p
            return Math.min(res[0], res[1]) + "p";
        }
    }

    /**
     * Whole megabits print as integers and other values as floats, so 4000000 gives "4 Mbps" and
     * 2500000 gives "2.5 Mbps"; 0 gives the auto string.
     */
    private String formatBitrate(int videoBitrate){
        String bitrate = null;
        if(videoBitrate == 0)
            bitrate = getString(R.string.durec_auto);
        else
            bitrate = (videoBitrate % (1000 * 1000)) == 0 ?  (videoBitrate / (1000 * 1000)) + " Mbps"
                    : (videoBitrate / (1000f * 1000f)) + " Mbps";
        return bitrate;
    }

    /**
     * A value of 0 means auto, and 30 gives "30 FPS".
     */
    private String formatFramerate(int fps){
        return fps == 0 ? getString(R.string.durec_auto)
                : fps + " FPS";
    }

    /**
     * Built once per fragment. When the screen's shorter side is under 1440 px, RESOLUTIONS[0] is
     * skipped by starting offset at 1 and shrinking the array by one; for example, a 1080x1920
     * screen gets RESOLUTIONS[1] through the last entry.
     */
    private String[] getResolutionOptions(){
        if(resolutionOptions == null){
            int offset = 0;
            int size = RecordSettings.RESOLUTIONS.length;
            // Screens below 1440 pixels skip the first resolution
            if(Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    < 1440) {
                size--;
                offset = 1;
            }
            resolutionOptions = new String[size];
            for (int i = 0; i < resolutionOptions.length; i++, offset++) {
                resolutionOptions[i] = formatResolution(RecordSettings.RESOLUTIONS[offset]);
            }
        }
        return resolutionOptions;
    }

    /**
     * Each entry goes through formatBitrate, the same formatter used for the current value, so the
     * dialog can match it.
     */
    private String[] getBitrateOptions(){
        if(bitrateOptions == null){
            bitrateOptions = new String[RecordSettings.BITRATES.length];
            for (int i = 0; i < bitrateOptions.length; i++) {
                bitrateOptions[i] = formatBitrate(RecordSettings.BITRATES[i]);
            }
        }
        return bitrateOptions;
    }

    private String[] getFramerateOptions(){
        if(framerateOptions == null){
            framerateOptions = new String[RecordSettings.FRAMERATES.length];
            for (int i = 0; i < framerateOptions.length; i++) {
                framerateOptions[i] = formatFramerate(RecordSettings.FRAMERATES[i]);
            }
        }
        return framerateOptions;
    }

    /**
     * Takes column 0 of each LANGUAGES row, the name that LanguageItemListener compares against
     * the current language name.
     */
    private String[] getLanguageOptions(){
        if(languageOptions == null){
            languageOptions = new String[LanguageUtils.LANGUAGES.length];
            for (int i = 0; i < languageOptions.length; i++) {
                languageOptions[i] = LanguageUtils.LANGUAGES[i][0];
            }
        }
        return languageOptions;
    }

    @Override
    public String getPageName(){
        return "SettingsFragment";
    }

    /**
     * Balances registerMediaReceiver from onCreateView, while rootView itself is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mediaMountReceiver);
    }

    private void registerMediaReceiver(){
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("com.melteza.duvideorecorder2018.action.MEDIA_MOUNT_STATE_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mediaMountReceiver, mediaFilter);
    }

    /**
     * Every settings event shares the "settings_details" category, and value may be null.
     */
    static void trackEvent(String key, String value){
        EventTracker.getInstance().track("settings_details", key, value);
    }
}
