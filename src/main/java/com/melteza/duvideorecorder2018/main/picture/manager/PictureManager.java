package com.melteza.duvideorecorder2018.main.picture.manager;

/**
 * Held by the Application for the pictures area; no member of it is used yet.
 */
public class PictureManager {
}
