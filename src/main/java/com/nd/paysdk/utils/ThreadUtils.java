/*
 * Sends runnables to the main thread or to a lazily created cached thread pool. runOnUiThread runs
 * inline when already on the main thread and otherwise posts to a main-looper Handler; postDelayed
 * always posts. runOnSubThread hands work to the pool only from the main thread or a thread whose
 * group name contains "main", and otherwise runs it inline. The Handler and the pool are each
 * created once, by double-checked locking on the class.
 */
package com.nd.paysdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    /**
     * 线程池
     */
    private static volatile ExecutorService mThreadPool;
    private static volatile Handler uiHandler;
    /**
     * Filled on first use; the main looper's thread does not change, so any racing assignments
     * store the same value.
     */
    private static Thread uiThread;

    /**
     * 判断是否在主线程运行
     */
    private static boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }
        return currentThread == uiThread;
    }

    /**
     * 判断是否在主线程或Web线程运行
     */
    private static boolean isMainThreadOrWebThread() {
        Thread currentThread = Thread.currentThread();
        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }
        // New threads join their creator's thread group by default, so threads started from the
        // main thread also match here and are sent to the pool.
        return (currentThread == uiThread || currentThread.getThreadGroup().getName().contains("main"));
    }

    /**
     * 在主线程运行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            if (uiHandler == null) {
                synchronized (ThreadUtils.class) {
                    if (uiHandler == null) {
                        uiHandler = new Handler(Looper.getMainLooper());
                    }
                }
            }
            uiHandler.post(runnable);
        }
    }

    /**
     * 延迟在主线程运行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (uiHandler == null) {
            synchronized (ThreadUtils.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        uiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在线程池里运行
     */
    public static void runOnSubThread(Runnable runnable) {
        if (isMainThreadOrWebThread()) {
            if (mThreadPool == null) {
                synchronized (ThreadUtils.class) {
                    if (mThreadPool == null) {
                        mThreadPool = Executors.newCachedThreadPool();
                    }
                }
            }
            // submit wraps the runnable in a Future that is dropped here, so an exception it
            // throws is held in that Future rather than reported.
            mThreadPool.submit(runnable);
        } else {
            // Runs synchronously, so the caller blocks until the runnable finishes.
            runnable.run();
        }
    }
}
