package com.melteza.duvideorecorder2018.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.decoder.AudioDecoder;
import com.melteza.duvideorecorder2018.media.decoder.BaseDecoder;
import com.melteza.duvideorecorder2018.media.decoder.DecoderListener;
import com.melteza.duvideorecorder2018.media.speed.SpeedFilter;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

/**
 * Plays the sound track of a video file at a gain from 0 to 2. The track is decoded and every
 * sample scaled before it goes to an AudioTrack, so a gain above 1 really is louder; setVolume
 * works while playing.
 */
public class AudioPlayer implements DecoderListener {
    private String path;
    private float volume = 1.0F;
    private AudioDecoder decoder;
    private AudioTrack track;
    private SpeedFilter filter;
    private boolean playing;
    private PlaybackCompletionListener completionListener;
    private PlaybackErrorListener errorListener;

    public void setDataSource(String path) {
        this.path = path;
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
        if (filter != null) {
            filter.setVolume(volume);
        }
    }

    public void setOnCompletionListener(PlaybackCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(PlaybackErrorListener listener) {
        this.errorListener = listener;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /**
     * Plays from the start; a failure is reported to the error listener.
     */
    public synchronized void play() {
        stop();
        AudioDecoder audioDecoder = new AudioDecoder();
        audioDecoder.setSourcePath(path);
        audioDecoder.setListener(this);
        decoder = audioDecoder;
        if (!audioDecoder.open()) {
            return;
        }
        playing = true;
        audioDecoder.startDecoding();
    }

    public synchronized void stop() {
        playing = false;
        if (decoder != null) {
            decoder.setListener(null);
            decoder.requestStop();
            decoder = null;
        }
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
        filter = null;
    }

    public void release() {
        stop();
    }

    /**
     * Comes from AudioDecoder.prepare, on the thread calling play, and again with the decoded
     * sound's format from the decoder's thread: sets up the output for it, in place of any earlier.
     */
    @Override
    public synchronized void onFormatChanged(BaseDecoder baseDecoder, boolean isAudio, MediaFormat format) {
        if (baseDecoder != decoder) {
            return;
        }
        if (track != null) {
            track.release();
        }
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 4096);
        filter = new SpeedFilter(sampleRate, channels, 0, -1, 1.0F);
        filter.setVolume(volume);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM);
        track.play();
    }

    @Override
    public void onFrameAvailable(BaseDecoder baseDecoder, boolean isAudio, FrameBuffer frame) {
        AudioTrack output;
        byte[] pcm = null;
        synchronized (this) {
            output = track;
            if (baseDecoder == decoder && output != null && frame.info.size > 0) {
                pcm = filter.process(frame.buffer, frame.info.offset, frame.info.size);
            }
        }
        frame.release();
        // Written outside the lock: a full AudioTrack blocks, and stop must not wait for it.
        if (pcm != null) {
            output.write(pcm, 0, pcm.length);
        }
    }

    @Override
    public void onEndOfStream(BaseDecoder baseDecoder, boolean isAudio) {
        stop();
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public void onError(BaseDecoder baseDecoder, boolean isAudio, Exception e) {
        stop();
        if (errorListener != null) {
            errorListener.onError(this, e);
        }
    }

    @Override
    public void onStart(BaseDecoder baseDecoder, boolean isAudio) {
    }

    @Override
    public void onStop(BaseDecoder baseDecoder, boolean isAudio) {
    }
}
