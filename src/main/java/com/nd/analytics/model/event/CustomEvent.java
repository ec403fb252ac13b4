/*
 * Custom event carrying a caller-defined code, name and category, sent with event id
 * advanced_event under key "event".
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

public class CustomEvent extends BaseEvent<CustomEntity> {
    public CustomEvent(Context context, String eventCode, String eventName, String sdkSessionId, String extra, String category) {
        super(context, sdkSessionId, extra);
        entity.setEventCode(eventCode);
        entity.setEventName(eventName);
        entity.setCategory(category);
    }

    @Override
    protected String eventId() {
        return "advanced_event";
    }

    @Override
    protected String key() {
        return "event";
    }

}
