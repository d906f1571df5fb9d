package com.melteza.duvideorecorder2018.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs PeriodicTasks on the main looper: the first tick after the task's initial delay, then one
 * every period until onTick returns true or the task is cancelled.
 */
public class TickerManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<PeriodicTask, Runnable> scheduled = new HashMap<>();

    /**
     * Starts the task again from its initial delay if it was already scheduled.
     */
    public void schedule(final PeriodicTask task) {
        cancel(task);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (scheduled.get(task) != this) {
                    return;
                }
                if (task.onTick(TickerManager.this)) {
                    scheduled.remove(task);
                } else if (scheduled.get(task) == this) {
                    handler.postDelayed(this, task.interval);
                }
            }
        };
        scheduled.put(task, tick);
        handler.postDelayed(tick, task.initialDelay);
    }

    public void cancel(PeriodicTask task) {
        Runnable tick = scheduled.remove(task);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    public void unregister(PeriodicTask task) {
        cancel(task);
    }

    public void shutdown() {
        for (Runnable tick : scheduled.values()) {
            handler.removeCallbacks(tick);
        }
        scheduled.clear();
    }
}
