/*
 * Stand-in for Facebook Audience Network's AdError (com.facebook.ads).
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
