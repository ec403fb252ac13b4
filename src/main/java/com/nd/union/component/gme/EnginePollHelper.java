/*
 * Drives the GME engine's event pump by having a Handler on the main looper call ITMGContext.Poll
 * every 33 ms. The static methods share one instance under the class lock. Create starts polling
 * only once. Pause stops posting but keeps the instance, and resume restarts it. Destroy stops
 * polling and drops the instance, so a later create starts fresh. Pause and resume do nothing
 * before create.
 */
package com.nd.union.component.gme;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TMG.ITMGContext;

/**
 * 在主线程定时调用ITMGContext.Poll，GME的事件由此回调
 */
public class EnginePollHelper {
    private static final long POLL_INTERVAL_MS = 33;
    private static EnginePollHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnable checks this before each poll, so a run that is already queued when stop clears
     * it neither polls nor reschedules itself.
     */
    private boolean polling;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (polling) {
                ITMGContext.GetInstance(null).Poll();
                // Because it reposts itself after Poll returns, the interval runs from the end of
                // one poll to the next: a 5 ms Poll gives a cycle of about 38 ms.
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public static synchronized void createEnginePollHelper() {
        if (instance == null) {
            instance = new EnginePollHelper();
            instance.start();
        }
    }

    public static synchronized void destroyEnginePollHelper() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    public static synchronized void pauseEnginePollHelper() {
        if (instance != null) {
            instance.stop();
        }
    }

    public static synchronized void resumeEnginePollHelper() {
        if (instance != null) {
            instance.start();
        }
    }

    private void start() {
        // This guard stops a second resume from queueing a second runnable, which would double the
        // poll rate.
        if (!polling) {
            polling = true;
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
    }

    private void stop() {
        polling = false;
        handler.removeCallbacks(poll);
    }
}
