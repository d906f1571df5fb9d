package com.melteza.duvideorecorder2018.util;

/**
 * A task a ticker runs first after initialDelay ms and then every interval ms, until onTick asks
 * it to stop.
 */
public abstract class PeriodicTask {
    public final int initialDelay;
    public final int interval;

    public PeriodicTask(int initialDelay, int interval) {
        this.initialDelay = initialDelay;
        this.interval = interval;
    }

    /**
     * @param token whatever the ticker passes along
     * @return true to stop ticking
     */
    public abstract boolean onTick(Object token);
}
