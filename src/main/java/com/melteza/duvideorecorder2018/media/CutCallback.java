/*
 * Receives a cut's stages: its start, progress as a percent, the saved file's path, cancellation
 * or failure.
 */
package com.melteza.duvideorecorder2018.media;

public interface CutCallback
{
    public abstract void onStart();
    public abstract void onProgress(int percent);
    public abstract void onFinished(String outputPath);
    public abstract void onCancelled();
    public abstract void onFailed();
}
