/*
 * Goes from the settings tab of the home screen to the about page and checks its version and title
 * text. It then follows the page's protocol link to a page whose WebView loads help.html from the
 * assets.
 */
package com.melteza.duvideorecorder2018.main.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DuRecordAboutActivityTest {

    @Test
    public void aboutShowsVersionAndLinksToProtocol() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted before the home screen opens, as in the other
        // settings tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = SettingsFragmentTest.openHome(app, 3);
        home.findViewById(R.id.item_about).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(DuRecordAboutActivity.class.getName(), about.getComponent().getClassName());

        // The about activity is built from the captured intent, because Robolectric records
        // activity starts instead of running them.
        DuRecordAboutActivity aboutPage = Robolectric.buildActivity(DuRecordAboutActivity.class, about).setup().get();
        // The expected version is read from the package manager, so the check holds for any
        // versionName.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(versionName, ((TextView) aboutPage.findViewById(R.id.durecord_about_version)).getText().toString());
        assertEquals(aboutPage.getString(R.string.durec_menu_about),
                ((TextView) aboutPage.findViewById(R.id.durec_title)).getText().toString());

        aboutPage.findViewById(R.id.durecord_about_protocol).performClick();
        Intent protocol = shadowOf(aboutPage).getNextStartedActivity();
        DuRecordProtocolActivity protocolPage =
                Robolectric.buildActivity(DuRecordProtocolActivity.class, protocol).setup().get();
        WebView webView = (WebView) protocolPage.findViewById(R.id.durecord_protocol_webview);
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset throws if help.html is not packaged, which shows that the loaded URL
        // points at a real file.
        app.getAssets().open("help.html").close();
    }
}
