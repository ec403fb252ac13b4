/*
 * Runs on the UI thread for each RepeatTask tick: while tickCount is below count it reports the
 * tick, and after that it reports the finish and cancels the task.
 */
package com.nd.overseas.util;

class TickRunnable implements Runnable{
    final RepeatTask task;

    TickRunnable(RepeatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        int tick = task.repeatTimer.tickCount;
        // With count 3 the listener gets onTick(1), onTick(2), then onFinish on the third tick;
        // with count 0 it finishes on the first tick.
        if (tick < task.count) {

            task.listener.onTick(task.repeatTimer.tickCount);
        } else {
            task.listener.onFinish();
            // Cancels only this TimerTask; the Timer thread remains until RepeatTimer.stopTimer is
            // called.
            task.cancel();
        }
    }
}
