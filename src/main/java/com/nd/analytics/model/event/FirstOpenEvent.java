/*
 * First-open event holding only the fields the base constructor stamps, sent as first_open under
 * key "event".
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.FirstOpenEntity;

public class FirstOpenEvent extends BaseEvent<FirstOpenEntity> {
    public FirstOpenEvent(Context context, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
    }

    @Override
    protected String eventId() {
        return "first_open";
    }

    @Override
    protected String key() {
        return "event";
    }
}
