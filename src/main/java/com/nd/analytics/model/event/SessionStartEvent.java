/*
 * Session start event that defers save and request to the base class, so it is stored or sent like
 * other single events with event id session_start under key "event".
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.SessionStartEntity;

public class SessionStartEvent extends BaseEvent<SessionStartEntity> {
    public SessionStartEvent(Context context, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
    }

    @Override
    public void save() {
        super.save();
    }

    @Override
    public void request() {
        super.request();
    }

    /**
     * Creates a session end event that reuses this event's external session id and extra, and
     * stores it as unfinished.
     */
    private void saveSessionStart() {
        new SessionEndEvent(getContext(), getEntity().getExternalSdkSessionId(), getEntity().getExtra()).save();
    }


    @Override
    protected String eventId() {
        return "session_start";
    }

    @Override
    protected String key() {
        return "event";
    }

}
