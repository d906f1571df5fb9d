package com.melteza.duvideorecorder2018.util;

/**
 * The notification classes' name for Logger.
 */
public class LogHelper extends Logger {
}
