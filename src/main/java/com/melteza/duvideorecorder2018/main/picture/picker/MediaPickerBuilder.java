/*
 * Collects picker options as extras in one Bundle through chained setters, then builds an Intent
 * for MediaPickerActivity carrying them and starts it for a result. MediaPickerActivity.onCreate
 * reads the keys written here, such as MAX_COUNT and SHOW_VIDEO, and applies its own defaults when
 * they are absent.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public  class MediaPickerBuilder {
    private Bundle extras = new Bundle();
    /**
     * One Intent is reused, so calling buildIntent twice returns the same object with the extras
     * put in again.
     */
    private Intent intent = new Intent();
    public  void startForResult(Activity activity, int requestCode) {
        Intent intent = buildIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    public Intent buildIntent(Context context) {
        intent.setClass(context, MediaPickerActivity.class);
        intent.putExtras(extras);
        return intent;
    }


    public MediaPickerBuilder setMaxCount(int value) {
        extras.putInt("MAX_COUNT", value);
        return this;
    }
    public  MediaPickerBuilder setShowGif(boolean show) {
        extras.putBoolean("SHOW_GIF", show);
        return this;
    }
    public MediaPickerBuilder setShowCamera(boolean show) {
        extras.putBoolean("SHOW_CAMERA", show);
        return this;
    }

    public MediaPickerBuilder setPreviewEnabled(boolean enable) {
        extras.putBoolean("PREVIEW_ENABLED", enable);
        return this;
    }

    public MediaPickerBuilder setShowVideo(boolean show) {
        extras.putBoolean("SHOW_VIDEO", show);
        return this;
    }
}
