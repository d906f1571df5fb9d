/*
 * Receives the re-encoded video of a MediaCutTask. Its first output during the format probe only
 * publishes outputFormat to the task, wakes matchCodecConfig and pauses the encoder; later output
 * goes to the task's muxer as the video track while the task runs. End of stream, or an error
 * after the probe, sets encoderDone under videoLock and notifies it, which lets pumpVideo copy
 * again and ends the wait in run.
 */
package com.melteza.duvideorecorder2018.media;

import android.media.MediaFormat;
import android.util.Log;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.encoder.EncoderListener;
import com.melteza.duvideorecorder2018.media.encoder.MediaEncoder;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

class CutEncodeListener implements EncoderListener
{
    /**
     * The encoder's first reported format; later ones are ignored.
     */
    private MediaFormat outputFormat;
    final MediaCutTask cutter;

    CutEncodeListener(MediaCutTask task)
    {
        cutter = task;
        outputFormat = null;
    }

    public void onStarted(MediaEncoder encoder, boolean audio) {

    }

    public void onStopped(MediaEncoder encoder, boolean audio) {

    }

    public void onError(MediaEncoder encoder, boolean audio, Exception exception)
    {
        Log.e(MediaCutter.TAG, "MediaEncoder onError");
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
        synchronized(cutter.videoLock)
        {
            cutter.encoderDone = true;
            cutter.videoLock.notify();
        }
    }

    /**
     * Returns 0 on every call.
     */
    public int addTrack(MediaEncoder encoder, boolean audio, MediaFormat format)
    {
        Logger.log(MediaCutter.TAG, "onFormatReceived " + format);
        if(outputFormat == null)
            outputFormat = format;
        return 0;
    }

    /**
     * On the probe's call this frame is not muxed: the encoder pauses, and its output counts only
     * for the format.
     */
    public void onData(MediaEncoder encoder, boolean audio, FrameBuffer framebuffer)
    {
        synchronized (cutter)
        {
            if(cutter.outputFormat == null)
            {
                cutter.outputFormat = outputFormat;
                cutter.notifyAll();
                encoder.pause();
                return;
            }
        }
        if (framebuffer == null)
        {
            return;
        }
        // After stop or cancel, frames are released instead of muxed.
        if(cutter.isRunning)
        {
            cutter.muxer.writeFrame(false, framebuffer);
        } else
        {
            framebuffer.release();
        }
    }

    public void onEndOfStream(MediaEncoder encoder, boolean audio)
    {
        Logger.log(MediaCutter.TAG, "onReachEOS");
        encoder.pause();
        synchronized(cutter.videoLock)
        {
            cutter.encoderDone = true;
            cutter.videoLock.notify();
        }
    }
}
