/*
 * Sets up a Robolectric device for recording tests and drives it like a user. install registers
 * storage state, encoders and a microphone source, breakAudioEncoder swaps in a failing audio
 * encoder, openConsent and answerConsent find and answer the app's PermissionRequestActivity, and
 * notificationAction sends notification taps to DuReceiver. Events records what RecorderController
 * listeners and the VIDEO_CREATED local broadcast report, for the test thread to read.
 * breakAudioEncoder only takes effect after install, since install registers its audio encoder
 * under the same mime.
 */
package com.melteza.duvideorecorder2018.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.melteza.duvideorecorder2018.DuReceiver;
import com.melteza.duvideorecorder2018.main.recorder.RecorderController;
import com.melteza.duvideorecorder2018.main.recorder.RecorderEventListener;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionRequestActivity;
import com.melteza.duvideorecorder2018.media.render.ScreenSource;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device parts a recording needs under Robolectric: mounted storage, pass-through H.264 and
 * AAC encoders, a microphone that delivers 'A' bytes in real time, and the user's answer on the
 * consent screen.
 */
public final class PipelineDevice {
    /**
     * Events listens for this action through the local broadcast manager, so only local broadcasts
     * of it are seen.
     */
    static final String VIDEO_CREATED = "com.melteza.duvideorecorder2018.action.VIDEO_CREATED";

    /**
     * With aacListed false no AAC encoder is listed, so sound counts as unavailable.
     */
    public static void install(boolean aacListed) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Copies each input buffer to the output unchanged; both buffers are 4096 bytes, so a full
        // input fits the output.
        ShadowMediaCodec.CodecConfig.Codec passThrough = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        };
        // Both encoders are registered with the codec shadow whatever aacListed is; only the codec
        // list decides whether AAC looks available, and the video encoder is not put on that list
        // here.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, passThrough));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, passThrough));
        if (aacListed) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                    .setName("aac.encoder").setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1))
                            .setIsEncoder(true).build())
                    .build());
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // 16-bit mono at 44.1 kHz: sizeInBytes / 88.2 ms
                try {
                    // 44100 samples/s of 2 bytes is 88.2 bytes per ms, so a 4096-byte read sleeps
                    // 4096 / 88 = 46 ms, a little under real time.
                    Thread.sleep(sizeInBytes / 88);
                } catch (InterruptedException e) {
                    // An interrupt returns 0 bytes instead of throwing, so a reader thread being
                    // stopped wakes at once.
                    return 0;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 'A');
                return sizeInBytes;
            }
        });
    }

    /**
     * Replaces the AAC encoder with one that breaks on its first buffer.
     */
    static void breakAudioEncoder() {
        // Same mime as in install, so it replaces the pass-through config; calling install
        // afterwards would restore it.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        throw new IllegalStateException("encoder failure");
                    }
                }));
    }

    /**
     * Opens the consent screen the app asked for; null when it asked for none.
     */
    static Activity openConsent() {
        Intent request = null;
        // Drains every started activity; others are dropped, and if several consent requests were
        // started, the last one is opened.
        for (Intent next; (next = shadowOf(RecorderTests.app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && PermissionRequestActivity.class.getName().equals(next.getComponent().getClassName())) {
                request = next;
            }
        }
        return request == null ? null : Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
    }

    /**
     * Opens the consent screen and answers it; returns that activity.
     */
    public static Activity answerConsent(boolean grant) {
        Activity activity = openConsent();
        if (activity == null) {
            return null;
        }
        ShadowActivity.IntentForResult capture;
        do {
            // Skips plain starts, which carry request code -1, to reach the consent screen's
            // start-for-result.
            capture = shadowOf(activity).getNextStartedActivityForResult();
        } while (capture.requestCode < 0);
        // Granting passes ScreenSource.grant() as result data; denial sends RESULT_CANCELED with
        // no data.
        shadowOf(activity).receiveResult(capture.intent, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                grant ? ScreenSource.grant() : null);
        RecorderTests.idle(100);
        return activity;
    }

    /**
     * Taps a button of the recording notification.
     */
    public static void notificationAction(String action) {
        Intent intent = new Intent(RecorderTests.app(), DuReceiver.class);
        // The action is the notification prefix plus the given name, sent as an explicit intent to
        // DuReceiver.
        intent.setAction("com.melteza.duvideorecorder2018.notification." + action);
        RecorderTests.app().sendBroadcast(intent);
        RecorderTests.idle(100);
    }

    /**
     * What the recorder's listeners and the VIDEO_CREATED broadcast reported.
     */
    static class Events extends BroadcastReceiver implements RecorderEventListener {
        /**
         * Volatile because callbacks may run on other threads than the test reading them; -1 or
         * null means not reported yet.
         */
        volatile boolean started;
        volatile long lastTick = -1;
        volatile int finishReason = -1;
        volatile String finishedPath;
        volatile int error = -1;
        volatile int permission = -1;
        volatile String createdVideo;

        Events() {
            // Nothing here removes these registrations.
            RecorderController.getInstance(RecorderTests.app()).addListener(this);
            LocalBroadcastManager.getInstance(RecorderTests.app()).registerReceiver(this, new IntentFilter(VIDEO_CREATED));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps only the path extra; a later broadcast overwrites it.
            createdVideo = intent.getStringExtra("key_video_path");
        }

        public void onStart() {
            started = true;
        }

        public void onTick(long time) {
            lastTick = time;
        }

        /**
         * The duration is not kept.
         */
        public void onFinished(int reason, String path, long duration) {
            finishedPath = path;
            finishReason = reason;
        }

        public void onError(int code) {
            error = code;
        }

        public void onPermissionResult(int result) {
            permission = result;
        }

        /**
         * The remaining callbacks are ignored.
         */
        public void onPause() {
        }

        public void onResume() {
        }

        public void onStop() {
        }

        public void onReset() {
        }

        public void onRotationChanged(int rotation, int orientation) {
        }

        public void onScreenshot(Bitmap bitmap) {
        }

        public void onLocaleChanged(Locale locale) {
        }

        public void onStorageLow() {
        }

        public void onRecordRestart() {
        }
    }
}
