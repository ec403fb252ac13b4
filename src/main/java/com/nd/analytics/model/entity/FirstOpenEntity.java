/*
 * First open event; its base timestamp is sent as beginTime.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

public class FirstOpenEntity extends  BaseSingleEntity{

    @Override
    protected void addData(Map<String, Object> paramMap) {
        paramMap.put("beginTime", getTimestamp());
    }
}
