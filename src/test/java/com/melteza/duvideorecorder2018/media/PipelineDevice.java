package com.melteza.duvideorecorder2018.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaFormat;
import android.support.v4.content.LocalBroadcastManager;

import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionRequestActivity;
import com.melteza.duvideorecorder2018.media.render.ScreenSource;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device parts a recording needs under Robolectric: pass-through H.264 and AAC encoders, a
 * microphone that delivers 'A' bytes in real time, and the user's answer on the consent screen.
 */
final class PipelineDevice {
    static final String VIDEO_CREATED = "com.melteza.duvideorecorder2018.action.VIDEO_CREATED";

    /**
     * With aacListed false no AAC encoder is listed, so sound counts as unavailable.
     */
    static void install(boolean aacListed) {
        ShadowMediaCodec.CodecConfig.Codec passThrough = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        };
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
                    Thread.sleep(sizeInBytes / 88);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 'A');
                return sizeInBytes;
            }
        });
    }

    /**
     * Opens the consent screen the app asked for and answers it; returns that activity.
     */
    static Activity answerConsent(boolean grant) {
        Intent request = null;
        for (Intent next; (next = shadowOf(RecorderTests.app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && PermissionRequestActivity.class.getName().equals(next.getComponent().getClassName())) {
                request = next;
            }
        }
        if (request == null) {
            return null;
        }
        Activity activity = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                grant ? ScreenSource.grant() : null);
        RecorderTests.idle(100);
        return activity;
    }

    /**
     * Collects the paths of VIDEO_CREATED broadcasts.
     */
    static String[] watchCreatedVideos() {
        final String[] created = new String[1];
        LocalBroadcastManager.getInstance(RecorderTests.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                created[0] = intent.getStringExtra("key_video_path");
            }
        }, new IntentFilter(VIDEO_CREATED));
        return created;
    }
}
