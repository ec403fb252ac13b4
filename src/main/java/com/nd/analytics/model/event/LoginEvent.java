/*
 * Login event recording the user id and category, sent as login_user under key "event".
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.LoginEntity;

public class LoginEvent extends BaseEvent<LoginEntity> {
    public LoginEvent(Context context, String userId, String category, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
        entity.setUserId(userId);
        entity.setCategory(category);
    }

    @Override
    protected String eventId() {
        return "login_user";
    }

    @Override
    protected String key() {
        return "event";
    }

}
