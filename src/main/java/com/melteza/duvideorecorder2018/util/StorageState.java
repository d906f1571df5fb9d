package com.melteza.duvideorecorder2018.util;

/**
 * Whether a recording can be stored: yes, no storage mounted, or too little space left.
 */
public enum StorageState {
    SUPPORT,
    NO_SDCARD,
    NO_SPACE
}
