/*
 * Helpers that move work between the main thread and a shared background pool. runOnUiThread runs
 * inline when already on the main thread and otherwise posts to a lazily built main-looper
 * Handler, while postDelayed always posts. runOnSubThread sends work to a lazily built pool when
 * called from the main thread or from any thread whose group name contains "main", and runs it
 * inline elsewhere.
 */
package com.nd.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    /**
     * volatile lets the double-checked locking below publish a fully built pool or handler to
     * other threads.
     */
    private static volatile ExecutorService mThreadPool;
    private static volatile Handler uiHandler;
    private static Thread uiThread; // 主线程

    private static boolean isMainThread() {
        Thread mine = Thread.currentThread();
        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }

        return (mine == uiThread);
    }

    private static boolean isMainThreadOrWebThread() {
        Thread mine = Thread.currentThread();
        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }

        // Threads inherit their creator's thread group, so threads started from the main thread
        // usually match here too, and their work goes to the pool instead of running inline.
        return mine == uiThread || mine.getThreadGroup().getName().contains("main");
    }

    public static void runOnUiThread(final Runnable runnable) {
        if (isMainThread()) {
            // Runs synchronously, so its effects are visible before this method returns; off the
            // main thread the runnable is only queued.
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
     * 延迟执行主线程方法
     * 
     * @param runnable
     * @param delayMillise
     */
    public static void postDelayed(final Runnable runnable, long delayMillise) {
        if (uiHandler == null) {
            synchronized (ThreadUtils.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        uiHandler.postDelayed(runnable, delayMillise);
    }

    /**
     * 在子线程执行任务，若当前线程为子线程，则不重开线程
     * 
     * @param runnable
     */
    public static void runOnSubThread(final Runnable runnable){
        if (isMainThreadOrWebThread()) {
            if (mThreadPool == null) {
                synchronized (ThreadUtils.class) {
                    if (mThreadPool == null) {
                        // Core 10 threads, maximum 2000, and extra idle threads end after 60 s. A
                        // SynchronousQueue holds nothing, so each task needs a free thread or a
                        // new one. With 2000 threads busy, execute throws
                        // RejectedExecutionException, which is printed and the task is dropped.
                        mThreadPool = new ThreadPoolExecutor(10, 2000, 60L, TimeUnit.SECONDS,
                                new SynchronousQueue<Runnable>());
                    }
                }
            }
            try {
                mThreadPool.execute(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            runnable.run();
        }
    }
}
