/*
 * Deletes a single local video after the user confirms. Callers set the target with setTarget and
 * then call showConfirmDialog. The confirm button reaches deleteInBackground, which runs a
 * DeleteTask off the main thread. Its DeleteResultTask then calls back into sendDeleteBroadcast
 * and the tracking methods. The path and name fields are the state shared with
 * DeleteConfirmListener.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;

public class LocalVideoDeleter {
    private Context context;
    /**
     * Package-private so DeleteConfirmListener can read them when the button is clicked; both are
     * null until setTarget is called.
     */
    String path;
    String name;

    public LocalVideoDeleter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the user confirms. A second call before then replaces the target the
     * dialog will delete.
     */
    public void setTarget(String path, String name) {
        this.path = path;
        this.name = name;
    }



    public void showConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater li = LayoutInflater.from(context);
        View customView = li.inflate(R.layout.durec_emoji_dialog_layout, null);
        customView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) customView.findViewById(R.id.emoji_icon))
                .setImageResource(R.drawable.durec_delete_dialog_icon);
        customView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.emoji_message))
                .setText(R.string.durec_delete_local_video_prompt);
        dialog.setView(customView);

        // Only the positive button gets a listener. Cancel passes null, so it never starts a
        // delete.
        dialog.setPositiveButton(R.string.durec_common_delete, new DeleteConfirmListener(this));
        dialog.setNegativeButton(R.string.durec_common_cancel, null);
        dialog.showDialog();
        trackDialogShown();
    }

    /**
     * Copies path and name into the task, so a later setTarget does not change a delete that is
     * already queued.
     */
    final synchronized void deleteInBackground(String path, String name) {
        BackgroundExecutor.execute(new DeleteTask(this, path, name));
    }

    final void sendDeleteBroadcast(String path) {
        Intent intent = new Intent("com.melteza.duvideorecorder2018.action.DELETE_VIDEO");
        intent.putExtra("key_video_path", path);
        // LocalBroadcastManager keeps the intent inside this app's process. Receivers get the
        // deleted file from the key_video_path extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    final void trackDeleteSuccess(String duvideoId) {
        // A null or empty id skips tracking; the delete itself is unaffected.
        if (!TextUtils.isEmpty(duvideoId)) {
            EventTracker.getInstance().trackVideoEvent(duvideoId, "local_delete_success", null);
        }
    }

    final void trackDeleteFail(String duvideoId) {
        if (!TextUtils.isEmpty(duvideoId)) {
            EventTracker.getInstance().trackVideoEvent(duvideoId, "local_delete_fail", null);
        }
    }

    private void trackDialogShown() {
        EventTracker.getInstance().trackScreen("\u5220\u9664\u672c\u5730\u89c6\u9891\u5bf9\u8bdd\u6846");
    }
}
