/*
 * Click handler for one grid cell; it passes its bound target to the helper behind the adapter,
 * which sends the files and closes the dialog.
 */
package com.melteza.duvideorecorder2018.main.share;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
    final ShareAdapter adapter;
    final ShareTarget target;

    ShareItemClickListener(ShareAdapter adapter, ShareTarget target) {
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        this.adapter.helper.onTargetSelected(this.target);
    }
}
