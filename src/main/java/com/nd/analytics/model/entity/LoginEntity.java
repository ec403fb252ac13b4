/*
 * Login event that carries a user ID. addData puts the user ID under "userId" and the inherited
 * timestamp under "eventTime" in the map it is given.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

public class LoginEntity extends BaseSingleEntity {
    /**
     * 用户ID
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void addData(Map<String, Object> paramMap) {
        paramMap.put("userId", userId);
        paramMap.put("eventTime", getTimestamp());
    }
}
