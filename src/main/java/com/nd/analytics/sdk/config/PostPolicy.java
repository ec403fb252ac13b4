/*
 * Lists the upload policies an AnalyConfig can carry; INTERVAL takes its period from timeInterval,
 * which is 30 unless set.
 */
package com.nd.analytics.sdk.config;

public enum PostPolicy {

    DEFAULT,

    RESUME,

    /**
     * Uses the timeInterval parameter.
     */
    INTERVAL,

    IMMEDIATELY;

    /**
     * Stored on the constant itself, so a set is seen by every holder of that constant.
     */
    private int timeInterval = 30;

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
