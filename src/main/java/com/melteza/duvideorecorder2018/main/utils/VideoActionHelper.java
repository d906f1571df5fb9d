/*
 * Entry points that video screens call to share, delete, play or trim a video by path. Each share
 * builds its own ShareHelper. The existing-video share, play and delete actions check the file
 * first and show a not-found toast instead of acting when it is missing.
 */
package com.melteza.duvideorecorder2018.main.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.player.PlayerActivity;
import com.melteza.duvideorecorder2018.main.share.ShareCallback;
import com.melteza.duvideorecorder2018.main.share.ShareHelper;
import com.melteza.duvideorecorder2018.main.videos.LocalVideo;
import com.melteza.duvideorecorder2018.main.videos.LocalVideoDeleter;
import com.melteza.duvideorecorder2018.main.videos.trim.CutActivity;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoActionHelper {
    public static void shareVideo(Context context, String path) {
        shareVideoWithCallback(context, path, null);
    }

    /**
     * Wraps the single path in a list so one file and many files take the same route through
     * shareVideos.
     */
    public static void shareVideoWithCallback(Context context, String path, ShareCallback callback) {
        ArrayList paths = new ArrayList();
        paths.add(path);
        shareVideos(context, paths, callback);
    }

    public static void shareVideos(Context context, ArrayList paths, ShareCallback callback) {
        ShareHelper helper = new ShareHelper(context);
        helper.configure(1, paths, callback);
        helper.show();
    }

    /**
     * Shows a delete confirmation in which the delete button runs the listener and then dismisses
     * the dialog, while the cancel button has no listener.
     */
    public static void showDeleteDialog(Context context, DialogClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) view.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_delete_dialog_icon);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.emoji_message)).setText(R.string.durec_delete_picture_prompt);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.durec_common_delete, new DeleteConfirmListener(listener));
        dialog.setNegativeButton(R.string.durec_common_cancel, null);
        dialog.showDialog();
    }

    public static void shareExistingVideo(Context context, String path) {
        shareExistingVideoWithCallback(context, path, null);
    }

    public static void shareExistingVideoWithCallback(Context context, String path, ShareCallback callback) {
        if (fileExists(path)) {
            ArrayList paths = new ArrayList();
            paths.add(path);
            ShareHelper helper = new ShareHelper(context);
            helper.configure(0, paths, callback);
            helper.show();
            return;
        }
        ToastUtils.show(R.string.durec_video_not_found);
    }

    public static void playVideoByPath(Context context, String path, String from) {
        // fromPath returns null both for a missing file and for a name without .mp4, so both cases
        // show the not-found toast.
        LocalVideo video = LocalVideoFiles.fromPath(path);
        if (video == null) {
            ToastUtils.show(R.string.durec_video_not_found);
        } else {
            startPlayer(context, video, from);
        }
    }

    /**
     * An empty width or height string passes 0 to the player. Example: width 1920 and an empty
     * height launch with 1920 and 0.
     */
    public static void startPlayer(Context context, LocalVideo video, String from) {
        int width = 0;
        if (!TextUtils.isEmpty(video.getVideoWidth())) {
            width = Integer.parseInt(video.getVideoWidth());
        }
        int height = 0;
        if (!TextUtils.isEmpty(video.getVideoHeight())) {
            height = Integer.parseInt(video.getVideoHeight());
        }
        PlayerActivity.launch(context, video.getLocalPath(), width, height, from);
    }

    public static void confirmVideoDelete(Context context, String path, String from) {
        // A missing file shows a toast instead of the confirm dialog.
        if (fileExists(path)) {
            LocalVideoDeleter deleter = new LocalVideoDeleter(context);
            deleter.setTarget(path, from);
            deleter.showConfirmDialog();
            return;
        }
        ToastUtils.show(R.string.durec_video_not_found);
    }

    public static void openVideoCutter(Context context, String path) {
        CutActivity.start(context, path);
    }

    /**
     * A null, empty or nonexistent path all count as missing.
     */
    private static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
