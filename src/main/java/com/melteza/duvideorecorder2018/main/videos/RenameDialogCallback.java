/*
 * Handles the confirm action of the rename dialog for one item and turns the result code from
 * renameVideo into a toast.
 */
package com.melteza.duvideorecorder2018.main.videos;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class RenameDialogCallback implements OnRenameListener {
    final LocalVideoFragment fragment;
    final VideoItem item;

    RenameDialogCallback(LocalVideoFragment fragment, VideoItem item){
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onRename(String value) {
        int result = fragment.renameVideo(item.path, value);
        // On 2 the dialog stays open so another name can be entered. On 0 or 1 it closes.
        if (result == 2) {
            ToastUtils.showToast(R.string.durec_rename_video_name_exist);
        } else {
            if (result == 1) {
                ToastUtils.showToast(R.string.durec_rename_video_failed);
            } else if (result == 0) {
                ToastUtils.showToast(R.string.durec_rename_video_success);
            }
            fragment.renameDialog.dismiss();
        }

        // The confirm event is tracked whatever the result.
        fragment.trackRenameConfirm();
    }
}
