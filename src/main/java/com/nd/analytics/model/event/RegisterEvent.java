/*
 * Registration event recording user id, source and category, sent as reg_user under key "event".
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.RegisterEntity;

public class RegisterEvent extends BaseEvent<RegisterEntity> {

    public RegisterEvent(Context context, String userId, String source, String category, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
        entity.setUserId(userId);
        entity.setSource(source);
        entity.setCategory(category);
    }

    @Override
    protected String eventId() {
        return "reg_user";
    }

    @Override
    protected String key() {
        return "event";
    }

}
