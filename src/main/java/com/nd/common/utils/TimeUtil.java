/*
 * Estimates the current Unix time in seconds from a reference timestamp plus the time elapsed
 * since boot, so later changes to the device clock do not affect the result.
 */
package com.nd.common.utils;

import android.os.SystemClock;

/** 
 * 基于手机启动后经过的时间推算当前时间戳（秒）
 */ 
public class TimeUtil {
    private static long baseTimestamp = 0;
    private static long baseBootTime = 0;

    public static void setBaseTimestamp(long timestamp) {
        baseTimestamp = timestamp;
        baseBootTime = getBootTime();
    }

    public static long getCurrentTimestamp() {
        if (baseTimestamp != 0 && baseBootTime != 0) {
            // Example: a base of 1000 set at boot second 50 gives 1030 at boot second 80. A base
            // of 0, or a base set within the first second after boot, falls back to the device
            // clock.
            return baseTimestamp + getBootTime() - baseBootTime;
        } else {
            return System.currentTimeMillis() / 1000;
        }
    }

    private static long getBootTime() {
        return SystemClock.elapsedRealtime() / 1000;
    }
}
