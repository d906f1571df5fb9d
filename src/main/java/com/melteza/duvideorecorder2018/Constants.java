/*
 * Declares an empty final class with no constants.
 */
package com.melteza.duvideorecorder2018;

public final class Constants {
}
