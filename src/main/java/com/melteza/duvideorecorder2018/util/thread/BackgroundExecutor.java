/*
 * Lazily builds two process-wide executors on first use: a pool of four daemon worker threads and
 * a Handler bound to the main looper. Every public method reaches them through workers() or
 * main(), which call init() first, so callers never need to call init() themselves. Each alias
 * forwards to one of four underlying calls: immediate or delayed on a worker, and immediate or
 * delayed on the main thread.
 */
package com.melteza.duvideorecorder2018.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a pool of worker threads or on the main thread.
 * Worker: execute = runInBackground, executeDelayed = runDelayed.
 * Main thread: post = postToMain = runOnMainThread = runOnUiThread; postDelayed = schedule.
 */
public class BackgroundExecutor {

    /**
     * Static and shared by every caller in the process; null until the first init() call creates
     * it.
     */
    private static ScheduledExecutorService workers;
    private static Handler mainHandler;

    /**
     * Synchronized so two threads racing on first use cannot build two pools; each field is
     * created only while null, so later calls change nothing.
     */
    public static synchronized void init() {
        if (workers == null) {
            final AtomicInteger count = new AtomicInteger();
            workers = Executors.newScheduledThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // The counter belongs to this one factory, so threads are named bg-1, bg-2 and
                    // so on; daemon threads do not keep the JVM alive at exit.
                    Thread thread = new Thread(r, "bg-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static ScheduledExecutorService workers() {
        init();
        return workers;
    }

    private static Handler main() {
        init();
        return mainHandler;
    }

    public static void execute(Runnable task) {
        workers().execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void executeDelayed(Runnable task, long delayMs) {
        // The delay is in milliseconds, and the task runs once on a worker thread, not repeatedly.
        workers().schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public static void runDelayed(Runnable task, long delayMs) {
        executeDelayed(task, delayMs);
    }

    public static void post(Runnable task) {
        main().post(task);
    }

    public static void postToMain(Runnable task) {
        post(task);
    }

    public static void runOnMainThread(Runnable task) {
        post(task);
    }

    public static void runOnUiThread(Runnable task) {
        post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        // The delay is in milliseconds on the main looper's clock, and the task then runs on the
        // main thread.
        main().postDelayed(task, delayMs);
    }

    public static void schedule(Runnable task, long delayMs) {
        postDelayed(task, delayMs);
    }
}
