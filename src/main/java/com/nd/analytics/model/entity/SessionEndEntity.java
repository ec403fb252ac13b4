/*
 * Session end event; its base timestamp is sent as endTime.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

public class SessionEndEntity extends BaseSingleEntity {
    @Override
    protected void addData(Map<String, Object> paramMap) {
        paramMap.put("endTime", getTimestamp());
    }
}
