package com.melteza.duvideorecorder2018.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local change_home_tab broadcast: shows the page given in "key_tab" (0 when absent).
 */
class HomeTabReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeTabReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showTab(intent.getIntExtra("key_tab", 0));
    }
}
