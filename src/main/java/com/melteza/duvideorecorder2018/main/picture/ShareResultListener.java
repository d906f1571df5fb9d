/*
 * Share callback that clears the whole selection only when sharing reports success; after a
 * failure the selection stays for another attempt.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.main.share.ShareCallback;

class ShareResultListener implements ShareCallback{

    final PictureListFragment fragment;

    ShareResultListener(PictureListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onResult(boolean result) {
        if (result) {
            this.fragment.deselectAll();
        }
    }
}
