/*
 * Maps between the display names in LANGUAGES and locales. setLanguage switches the app's resource
 * locale by display name, and getCurrentLanguageName turns the code stored in the current
 * resources back into a display name. Every lookup scans the table in order and falls back to
 * English.
 */
package com.melteza.duvideorecorder2018.main.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.R;

import java.util.Locale;

public class LanguageUtils {
    // display name, language code, country code
    public static final String[][] LANGUAGES = new String[][]{new String[]{"Bahasa Indonesia", "in", ""}, new String[]{"Bahasa Melayu", "ms", ""}, new String[]{"čeština", "cs", ""}, new String[]{"Deutsch", "de", ""}, new String[]{"English", "en", ""}, new String[]{"Español", "es", ""}, new String[]{"Filipino", "fil", ""}, new String[]{"Français", "fr", ""}, new String[]{"Italiano", "it", ""}, new String[]{"Nederlands", "nl", ""}, new String[]{"Polski", "pl", ""}, new String[]{"Português", "pt", ""}, new String[]{"Română", "ro", ""}, new String[]{"Tiếng Việt", "vi", ""}, new String[]{"Türkçe", "tr", ""}, new String[]{"Ελληνικά", "el", ""}, new String[]{"ру́сский", "ru", ""}, new String[]{"українська", "uk", ""}, new String[]{"हिन्दी", "hi", ""}, new String[]{"ภาษาไทย", "th", ""}, new String[]{"বাংলা", "bn", ""}, new String[]{"한국어", "ko", ""}, new String[]{"日本語", "ja", ""}, new String[]{"简体中文", "zh", "cn"}, new String[]{"繁體中文", "zh", "tw"}};

    public static String getCurrentLanguageName() {
        // The resource string is compared with the language and country codes joined together, so
        // it must read like en or zhtw to name a row.
        return getLanguageName(DuRecorderApplication.getAppContext().getResources().getString(R.string.durec_current_language));
    }

    /**
     * Takes a display name, not a code. Example: English gives Locale("en", ""), and an unknown
     * name gives the same locale because both lookups fall back to en and an empty country.
     */
    public static void setLanguage(String lang) {
        String languageCode = getLanguageCode(lang);
        String countryCode = getCountryCode(lang);
        Resources resources = DuRecorderApplication.getAppContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(languageCode, countryCode);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static String getLanguageCode(String key) {
        for (String[] language : LANGUAGES) {
            if (TextUtils.equals(language[0], key)) {
                return language[1];
            }
        }
        return "en";
    }

    private static String getCountryCode(String key) {
        for (String[] language : LANGUAGES) {
            if (TextUtils.equals(language[0], key)) {
                return language[2];
            }
        }
        return "";
    }

    /**
     * Compares against both codes joined, so zh alone matches no row, both Chinese rows need their
     * country code, and anything unmatched returns English. Example: zhtw returns the Traditional
     * Chinese name.
     */
    private static String getLanguageName(String code) {
        for (String[] language : LANGUAGES) {
            if (TextUtils.equals(language[1] + language[2], code)) {
                return language[0];
            }
        }
        return "English";
    }
}
