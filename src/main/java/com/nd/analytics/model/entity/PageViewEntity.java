/*
 * Page view event holding a page name, a start time (the base timestamp), an end time and a
 * duration. Callers set all of these, and they are sent as given; duration is not computed from
 * the two times here.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

public class PageViewEntity extends BaseSingleEntity {
    /**
     * 页面名称
     */
    private String pageName;
    /**
     * 结束时间戳
     */
    private long timeStampEnd;
    /**
     * 单次持续时间
     */
    private long duration;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public long getTimeStampEnd() {
        return timeStampEnd;
    }

    public void setTimeStampEnd(long timeStampEnd) {
        this.timeStampEnd = timeStampEnd;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void addData(Map<String, Object> paramMap) {
        // beginTime reuses the base timestamp, and endTime and duration are sent as 0 if never
        // set.
        paramMap.put("pageName", pageName);
        paramMap.put("beginTime", getTimestamp());
        paramMap.put("endTime", timeStampEnd);
        paramMap.put("duration", duration);
    }
}
