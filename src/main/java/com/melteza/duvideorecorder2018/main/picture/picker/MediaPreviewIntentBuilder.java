/*
 * Builds the Intent that opens MediaPreviewActivity, storing the path list, start index and source
 * under the keys that activity's onCreate reads. It can start the activity for a result, through
 * start with the fixed request code 666, or in a new task from any Context.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class MediaPreviewIntentBuilder {
    private Bundle extras = new Bundle();
    private Intent intent = new Intent();

    public void startForResult(Activity activity, int requestCode) {
        Intent intent = buildIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(Activity activity) {
        startForResult(activity, 666);
    }

    public void startInNewTask(Context activity) {
        Intent intent = buildIntent(activity);
        // FLAG_ACTIVITY_NEW_TASK is needed because a Context that is not an Activity has no task
        // to start the activity into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
    }

    public Intent buildIntent(Context context) {
        intent.setClass(context, MediaPreviewActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    public MediaPreviewIntentBuilder setMediaItems(ArrayList mediaItems) {
        extras.putStringArrayList("mediaItems", mediaItems);
        return this;
    }

    public MediaPreviewIntentBuilder setCurrentItem(int currentItem) {
        extras.putInt("current_item", currentItem);
        return this;
    }


    public MediaPreviewIntentBuilder setSource(String source) {
        extras.putString("from", source);
        return this;
    }
}
