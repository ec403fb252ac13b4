/*
 * Registration event that holds a user ID and a registration source. addData writes both under the
 * fixed keys "userId" and "source", and the inherited timestamp under "eventTime", into the map it
 * is given.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

public class RegisterEntity extends BaseSingleEntity {
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 注册来源
     */
    private String source;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected void addData(Map<String, Object> paramMap) {
        paramMap.put("userId", userId);
        paramMap.put("source", source);
        paramMap.put("eventTime", getTimestamp());
    }
}
