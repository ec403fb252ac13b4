/*
 * Analytics record for a custom event that writes its code, its name and the base entity's
 * timestamp into the parameter map.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

public class CustomEntity extends BaseSingleEntity {
    /**
     * 事件编码
     */
    private String eventCode;
    /**
     * 事件名称
     */
    private String eventName;

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    protected void addData(Map<String, Object> paramMap) {
        paramMap.put("eventCode", eventCode);
        paramMap.put("eventName", eventName);
        paramMap.put("eventTime", getTimestamp());
    }
}
