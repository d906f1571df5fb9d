package com.melteza.duvideorecorder2018.util;

/**
 * Thrown when no installed app can open a web or market link.
 */
public class BrowserNotFoundException extends Exception {

    public BrowserNotFoundException(String url) {
        super("No app to open " + url);
    }
}
