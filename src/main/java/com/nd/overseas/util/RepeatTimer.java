/*
 * Runs a counting ticker on a java.util.Timer: startTimer resets tickCount and schedules a
 * RepeatTask, and stopTimer cancels the Timer. tickCount is package-visible so RepeatTask can
 * increment it and TickRunnable can read it.
 */
package com.nd.overseas.util;

import java.util.Timer;

public class RepeatTimer {
    private Timer timer;

    int tickCount;

    public void startTimer(long delay, long period, final int count, final TickListener listener) {
        // Stops any earlier run first, so passing a null listener just stops the timer.
        stopTimer();
        if (listener == null) return;
        this.timer = new Timer();
        this.tickCount = 0;
        timer.schedule(new RepeatTask(this, count, listener), delay, period);
    }


    public void stopTimer() {
        if (timer != null) {
            timer.cancel();

            // cancel and purge release the timer thread, and clearing the field turns later
            // stopTimer calls into no-ops.
            timer.purge();
            timer = null;
        }
    }

    public interface TickListener {
        void onTick(int tick);

        void onFinish();
    }
}
