package com.melteza.duvideorecorder2018.media;

import android.media.MediaFormat;
import android.util.Log;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.encoder.EncoderListener;
import com.melteza.duvideorecorder2018.media.encoder.MediaEncoder;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

/**
 * Passes encoded video to the muxer; during the probe, the first output supplies outputFormat and
 * pauses the encoder.
 */
class CutEncodeListener implements EncoderListener
{
    private MediaFormat outputFormat;
    final MediaCutTask cutter;

    CutEncodeListener(MediaCutTask task)
    {
        cutter = task;
        outputFormat = null;
    }

    public void onStarted(MediaEncoder mediaencoder, boolean flag) {

    }

    public void onStopped(MediaEncoder mediaencoder, boolean flag) {

    }

    /**
     * An error after the probe still sets encoderDone, so copying goes on and run does not wait
     * forever.
     */
    public void onError(MediaEncoder mediaencoder, boolean flag, Exception exception)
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

    public int addTrack(MediaEncoder mediaencoder, boolean flag, MediaFormat trackformat)
    {
        Logger.log(MediaCutter.TAG, "onFormatReceived " + trackformat);
        // Only the first reported format is kept; later ones are ignored.
        if(outputFormat == null)
            outputFormat = trackformat;
        return 0;
    }

    public void onData(MediaEncoder mediaencoder, boolean flag, FrameBuffer framebuffer)
    {
        synchronized (cutter)
        {
            // The probe frame only publishes the format and wakes matchCodecConfig; it is not
            // written.
            if(cutter.outputFormat == null)
            {
                cutter.outputFormat = outputFormat;
                cutter.notifyAll();
                mediaencoder.pause();
                return;
            }
        }
        if (framebuffer == null)
        {
            return;
        }
        if(cutter.isRunning)
        {
            cutter.muxer.writeFrame(false, framebuffer);
        } else
        {
            framebuffer.release();
        }
    }

    /**
     * Pauses the encoder and sets encoderDone, which lets pumpVideo and the wait in run go on
     * copying.
     */
    public void onEndOfStream(MediaEncoder mediaencoder, boolean flag)
    {
        Logger.log(MediaCutter.TAG, "onReachEOS");
        mediaencoder.pause();
        synchronized(cutter.videoLock)
        {
            cutter.encoderDone = true;
            cutter.videoLock.notify();
        }
    }
}
