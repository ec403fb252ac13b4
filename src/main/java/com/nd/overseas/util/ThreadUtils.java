/*
 * Moves work between the main thread and a shared background pool. runOnUiThread runs work inline
 * on the main thread or posts it to a lazily built main-looper Handler. postDelayed always posts
 * to that Handler, and runOnSubThread hands work from the main thread to a lazily built cached
 * thread pool. The Handler and the pool are each created once under the class lock and shared by
 * all callers.
 */
package com.nd.overseas.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static Thread uiThread;//ui线程
    private static volatile Handler uiHandler;//ui线程处理器
    private static volatile ExecutorService mThreadPool;//线程池

    /**
     * 是否处于主线程
     */
    private static boolean isMainThread() {
        Thread ct = Thread.currentThread();
        // Cached lazily, since the main looper's thread does not change while the process runs.
        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }

        return ct == uiThread;
    }

    /**
     * 是否处于UI线程或者webview线程中
     */
    private static boolean isMainThreadOrWebThread() {
        Thread ct = Thread.currentThread();
        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }

        // Also treats any thread whose thread group is named "main" as a foreground thread, so its
        // work is moved to the pool too.
        return ct == uiThread || ct.getThreadGroup().getName().equals("main");
    }

    public static void runOnUiThread(Runnable run) {
        if (isMainThread()) {
            run.run();
        } else {
            // Double-checked creation: the volatile field makes the Handler built by one thread
            // visible to the others.
            if (uiHandler == null) {
                synchronized (ThreadUtils.class) {
                    if (uiHandler == null) {
                        uiHandler = new Handler(Looper.getMainLooper());
                    }
                }
            }

            uiHandler.post(run);
        }
    }

    public static void postDelayed(Runnable run, long delayMillis) {
        if (uiHandler == null) {
            synchronized (ThreadUtils.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        // Always posts, even from the main thread, so the task runs no sooner than delayMillis
        // later.
        uiHandler.postDelayed(run, delayMillis);
    }

    public static void runOnSubThread(Runnable runnable) {
        // Calls from any other thread run synchronously on the caller and block until the runnable
        // finishes.
        if (isMainThreadOrWebThread()) {
            if (mThreadPool == null) {
                synchronized (ThreadUtils.class) {
                    if (mThreadPool == null) {
                        // A cached pool creates a new thread when none is idle and reuses idle
                        // threads.
                        mThreadPool = Executors.newCachedThreadPool();
                    }
                }
            }

            mThreadPool.execute(runnable);
        } else {
            runnable.run();
        }
    }

}
