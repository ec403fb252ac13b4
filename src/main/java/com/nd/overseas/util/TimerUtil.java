/*
 * Runs a repeating java.util.Timer that counts ticks and hands each tick to
 * ThreadUtils.runOnUiThread. The listener receives onPeriod for every tick before the limit and
 * onComplete on the tick that reaches it, after which the timer cancels itself. Each instance owns
 * at most one timer, because schedule cancels any previous one first.
 */
package com.nd.overseas.util;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

    private Timer timer;
    /**
     * The tick count is written on the timer thread and read later inside the posted runnable.
     */
    private int time_;

    /**
     * 定时器
     * @param delay 延迟时间
     * @param peroid 循环间隔
     * @param container 次数
     * @param listener  监听
     *
     */
    public void schedule(final long delay,
                  long peroid,
                  final int container,
                  final TimerListener listener){
        cancel();   //初始化时关闭定时器
        // A null listener schedules nothing, but any earlier timer has already been cancelled.
        if (listener!=null){
            timer=new Timer();
            time_=0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    time_++;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With container 3, the ticks call onPeriod(1), then onPeriod(2), then
                            // onComplete on the third tick; a container of 1 or less completes on
                            // the first tick.
                            if(time_<container){
                                listener.onPeriod(time_);
                            }else{
                                listener.onComplete();
                                TimerUtil.this.cancel();
                            }
                        }
                    });
                }
            },delay,peroid);
        }
    }

    /**
     * Purging drops the cancelled tasks and nulling the field marks the instance as idle, so
     * repeated calls do nothing and a later schedule creates a fresh Timer.
     */
    public void cancel(){
        if (timer!=null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
    }

    public interface TimerListener{

        void onPeriod(int time);

        void onComplete();

    }
}
