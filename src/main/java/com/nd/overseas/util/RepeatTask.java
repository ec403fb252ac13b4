/*
 * A timer task that counts one tick on the timer thread and hands it to the UI thread, where
 * TickRunnable chooses between onTick and onFinish.
 */
package com.nd.overseas.util;

import java.util.TimerTask;

class RepeatTask extends TimerTask {
    final RepeatTimer repeatTimer;
    final int count;
    final RepeatTimer.TickListener listener;

    RepeatTask(RepeatTimer repeatTimer, int count, RepeatTimer.TickListener listener) {
        this.repeatTimer = repeatTimer;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Incremented on the timer thread before posting, so TickRunnable reads a count that
        // already includes this tick.
        repeatTimer.tickCount++;
        ThreadUtils.runOnUiThread(new TickRunnable(this));
    }
}
