package com.melteza.duvideorecorder2018.report.event;

import android.util.Log;

/**
 * The app's event tracker: pages, durations, events and errors, handed on to the analytics SDK.
 * trackEvent(category, action, label) is the one event call; sendEvent, report, track, logEvent
 * and trackVideoEvent are the other names callers use for it.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void startSession() {
        trackEvent("session", "start", null);
    }

    public void trackActivityCreate() {
        trackEvent("activity", "create", null);
    }

    public void trackPageEnter(String page) {
        trackEvent("page", "enter", page);
    }

    public void trackScreen(String name) {
        trackPageEnter(name);
    }

    public void track(String name) {
        trackPageEnter(name);
    }

    public void trackDuration(String page, String name, long ms) {
        trackDuration(page, name, null, ms);
    }

    public void trackDuration(String page, String name, String label, long ms) {
        trackValueEvent(page, name, label, ms);
    }

    public void trackEvent(String category, String action, String label) {
        trackValueEvent(category, action, label, 0);
    }

    public void trackValueEvent(String category, String action, String label, long value) {
        com.a.a.a_2.a(category, action, label, value);
    }

    public void sendEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public void report(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public void track(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public void logEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public void trackVideoEvent(String videoId, String action, String label) {
        trackEvent(videoId, action, label);
    }

    /**
     * realtime asks for the event to be sent at once; every event is.
     */
    public void track(String category, String action, String label, boolean realtime) {
        trackEvent(category, action, label);
    }

    public void track(String category, String action, String label, long value) {
        trackValueEvent(category, action, label, value);
    }

    public void logEvent(String name) {
        trackEvent(name, null, null);
    }

    public void trackError(String message, Throwable error) {
        trackEvent("error", message, Log.getStackTraceString(error));
    }

    public void trackException(String message, Throwable error) {
        trackError(message, error);
    }

    public void reportError(String message, Throwable error) {
        trackError(message, error);
    }

    public void reportShortcutLaunch() {
        trackEvent("shortcut", "launch", null);
    }

    /**
     * Events are handed on as they come, so there is nothing to send here.
     */
    public void flush() {
    }
}
