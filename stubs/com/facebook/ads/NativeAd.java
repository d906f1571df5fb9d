/*
 * Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads), which no registry serves.
 * There is no ad server here: loadAd always answers NO_FILL through onError, posted to the main
 * thread as the SDK does, so the app's own fallback runs. The content getters stay empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public static class Image {
    }

    private AbstractAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }
}
