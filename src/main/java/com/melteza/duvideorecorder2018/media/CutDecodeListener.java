/*
 * Feeds decoded video frames of a MediaCutTask to its video encoder for the re-encoded part of a
 * precise cut. It keeps no state of its own beyond an empty buffer, and reads and changes the
 * task's fields while holding the task's monitor. Before outputFormat is known, the first frame
 * goes to the encoder and decoding pauses, so the encoder can report its format. After that,
 * frames up to startTimeUs are released, later ones are retimed on the task's video clock, and end
 * of stream writes the empty buffer.
 */
package com.melteza.duvideorecorder2018.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.decoder.BaseDecoder;
import com.melteza.duvideorecorder2018.media.decoder.DecoderListener;
import com.melteza.duvideorecorder2018.media.encoder.CodecEncoder;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

import java.nio.Buffer;

class CutDecodeListener implements DecoderListener
{
    final MediaCutTask cutter;
    /**
     * Holds no data and time 0; written to the encoder when the decoder reaches end of stream, or
     * fails once the output format is known.
     */
    private FrameBuffer emptyBuffer;

    CutDecodeListener(MediaCutTask task)
    {
        cutter = task;
        emptyBuffer = new FrameBuffer(null, 0L);
    }

    public void onStart(BaseDecoder baseDecoder, boolean audio) {

    }

    public void onStop(BaseDecoder baseDecoder, boolean audio) {

    }

    /**
     * A decoder failure during the format probe falls back to the source format without precise
     * cut, and notifyAll wakes matchCodecConfig, which waits on the task.
     */
    public void onError(BaseDecoder baseDecoder, boolean audio, Exception exception)
    {
        Log.e(MediaCutter.TAG, "MediaDecoder onDecodeError");
        synchronized(cutter)
        {
            if(cutter.outputFormat == null)
            {
                cutter.outputFormat = cutter.sourceVideoFormat;
                cutter.preciseCut = false;
                cutter.notifyAll();
                return;
            }
        }
        cutter.videoEncoder.writeFrame(emptyBuffer);
    }

    public void onFormatChanged(BaseDecoder baseDecoder, boolean audio, MediaFormat format) {

    }

    /**
     * Both null checks matter because releaseAll clears videoDecoder and videoEncoder under the
     * same monitor; a paused decoder means the range's re-encoded part is over, so late frames are
     * released.
     */
    public void onFrameAvailable(BaseDecoder baseDecoder, boolean audio, FrameBuffer framebuffer)
    {
        CodecEncoder encoder = null;
        synchronized (cutter)
        {
            if(cutter.videoDecoder != null && cutter.videoEncoder != null)
                if(cutter.videoDecoder.isPaused())
                {
                    framebuffer.release();
                } else
                {
                    if(cutter.outputFormat == null)
                    {
                        // One frame is enough for the encoder to report its format, so decoding
                        // stops here until applyRange flushes and resumes it.
                        baseDecoder.pause();
                        encoder = cutter.videoEncoder;
                    } else
                    if(framebuffer.timeUs > cutter.startTimeUs)
                    {
                        // The end-of-stream frame pauses decoding and is sent with limit 0, so
                        // nothing of it is encoded and its time moves no clock.
                        if((framebuffer.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        {
                            cutter.videoDecoder.pause();
                            ((Buffer) framebuffer.buffer).position(0);
                            ((Buffer) framebuffer.buffer).limit(0);
                        } else
                        {
                            // Example: with lastVideoTimeUs at -1, a frame at 2,040,000 µs leaves
                            // videoOffsetUs unchanged; the next at 2,080,000 µs adds 40,000.
                            cutter.advanceOffset(framebuffer.timeUs, false);
                            framebuffer.timeUs = cutter.videoOffsetUs;
                        }
                        encoder = cutter.videoEncoder;
                    } else
                    {
                        framebuffer.release();
                    }
                }
        }
        // Written outside the task's lock, which the encoder's output side takes: a write waits
        // for that side to give an input buffer back.
        if(encoder != null)
            encoder.writeFrame(framebuffer);
    }

    public void onEndOfStream(BaseDecoder baseDecoder, boolean audio)
    {
        Logger.log(MediaCutter.TAG, "onDecodeReachEOS");
        CodecEncoder encoder = null;
        synchronized (cutter)
        {
            if(cutter.videoDecoder != null && cutter.videoEncoder != null)
            {
                cutter.videoDecoder.pause();
                encoder = cutter.videoEncoder;
            }
        }
        if(encoder != null)
            encoder.writeFrame(emptyBuffer);
    }
}
