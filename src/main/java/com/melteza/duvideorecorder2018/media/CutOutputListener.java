/*
 * Writes the audio a SpeedProcessor produces to the muxer's audio track, after moving it onto the
 * task's audio clock. End of stream sets audioEos, which ends run's wait on audioLock, and
 * releases the processor; errors go to handleError.
 */
package com.melteza.duvideorecorder2018.media;

import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.speed.SpeedListener;
import com.melteza.duvideorecorder2018.media.speed.SpeedProcessor;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

class CutOutputListener implements SpeedListener
{
    final MediaCutTask cutter;

    CutOutputListener(MediaCutTask task) {
        cutter = task;
    }

    public void onStarted(SpeedProcessor processor) {

    }

    public void onFormatChanged(SpeedProcessor processor, MediaFormat format)
    {
    }

    public void onBufferAvailable(SpeedProcessor processor, FrameBuffer buffer)
    {
        if(cutter.isRunning)
        {
            // buffer.timeUs is the processor's output time; advanceOffset adds its step since the
            // previous buffer to audioOffsetUs.
            cutter.advanceOffset(buffer.timeUs, true);
            buffer.timeUs = cutter.audioOffsetUs;
            buffer.info.presentationTimeUs = buffer.timeUs;
            cutter.muxer.writeFrame(true, buffer);
        } else
        {
            buffer.release();
        }
    }

    public void onEndOfStream(SpeedProcessor processor)
    {
        cutter.audioEos = true;
        processor.release();
    }

    public void onError(SpeedProcessor processor, Exception exception)
    {
        cutter.handleError(exception);
    }

}
