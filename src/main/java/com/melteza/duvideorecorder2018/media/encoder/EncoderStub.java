/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melteza.duvideorecorder2018.media.encoder;

class EncoderStub {
}
