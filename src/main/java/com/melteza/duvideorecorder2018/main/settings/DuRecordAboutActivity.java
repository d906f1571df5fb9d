/*
 * About screen. It sets up a toolbar with a title and a back button, shows the installed version
 * name, and underlines the protocol link, which opens DuRecordProtocolActivity when tapped.
 * onCreate sets the layout before calling the init methods because both look up views in it.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;

/**
 * 关于我们页面
 */
public class DuRecordAboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView appNameView, versionView;
    private TextView protocolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_about_activity);

        initToolbar();
        initViews();
    }

    @Override
    public String getActivityAlias() {
        // Fixed name for this screen, handed to BaseActivity through this override.
        return "关于我们页";
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.durecord_about_title_bar);
        // Emptying the built-in title leaves the custom title view below as the only visible
        // title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.durec_title);
        title.setText(R.string.durec_menu_about);
        View backButton = toolbar.findViewById(R.id.durec_back);
        // The back button finishes this activity through AboutBackClickListener.
        backButton.setOnClickListener(new AboutBackClickListener(this));
    }

    private void initViews() {
        appNameView = (TextView) findViewById(R.id.durecord_about_app_name);
        versionView = (TextView) findViewById(R.id.durecord_about_version);
        versionView.setText(getVersionName(this));
        protocolView = (TextView) findViewById(R.id.durecord_about_protocol);

        // setFlags replaces all of the paint's flags with underline alone, so any flags already
        // set, such as anti-aliasing, are cleared.
        protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the protocol view is registered with this listener; a click on any other view does
        // nothing.
        if (v == protocolView) {
            Intent intent = new Intent();
            intent.setClass(this, DuRecordProtocolActivity.class);
            startActivity(intent);
        }
    }

    private static String getVersionName(Context context) {
        // Starts empty, so a failed lookup returns an empty string and the version line is shown
        // blank.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
