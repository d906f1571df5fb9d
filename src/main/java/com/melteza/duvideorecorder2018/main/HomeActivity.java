/*
 * Shows a four-page pager and keeps the row of tab views in step with it. Tab clicks move the
 * pager with animation, while the launch extra, new intents and the local broadcast jump without
 * animation through showTab. HomePageListener calls markTab after every page change, so the
 * selected tab follows swipes too. The tab receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.melteza.duvideorecorder2018.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.PictureToolsFragment;

/**
 * The main screen: a pager of four tabs (0 videos, 1 screenshots, 2 picture tools, 3 settings)
 * under a toolbar. The int extra "tab" picks the page, and so does the local change_home_tab
 * broadcast with "key_tab".
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    static final String ACTION_CHANGE_TAB = "com.melteza.duvideorecorder2018.action.change_home_tab";
    private static final int[] TAB_IDS = new int[]{R.id.home_tab_videos, R.id.home_tab_pictures,
            R.id.home_tab_tools, R.id.home_tab_settings};

    ViewPager pager;
    /**
     * Filled in TAB_IDS order, so tabs[i] stands for pager page i.
     */
    private final View[] tabs = new View[TAB_IDS.length];
    private final BroadcastReceiver tabReceiver = new HomeTabReceiver(this);

    /**
     * Adds NEW_TASK when started from a context that is not an Activity.
     */
    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("tab", tab);
        if (!(context instanceof Activity)) {
            // Android refuses to start an activity from a non-Activity context without NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_home_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.durec_home_toolbar);
        setSupportActionBar(toolbar);

        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        pager = (ViewPager) findViewById(R.id.home_pager);
        pager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new HomePageListener(this));
        // With no "tab" extra the first page, videos, is shown.
        showTab(getIntent().getIntExtra("tab", 0));

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(tabReceiver, new IntentFilter(ACTION_CHANGE_TAB));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this one and not the launch intent.
        setIntent(intent);
        showTab(intent.getIntExtra("tab", 0));
    }

    /**
     * The tools page starts the picker from this activity, so its results land here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tools page handles its own picker codes; any other result goes on to the base class.
        if (!PictureToolsFragment.onPickerResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate, so the broadcast no longer reaches showTab once the
        // activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        super.onDestroy();
    }

    final void showTab(int tab) {
        // markTab is also called here directly, because the page-change listener only hears of a
        // real change, e.g. showTab(0) while page 0 is already current.
        pager.setCurrentItem(tab, false);
        markTab(tab);
    }

    final void markTab(int tab) {
        // Exactly one tab is marked for 0 to 3; any other index leaves all of them unmarked.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                // Scrolls smoothly; the tab gets marked later through
                // HomePageListener.onPageSelected.
                pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public String getActivityAlias() {
        return "首页";
    }
}
