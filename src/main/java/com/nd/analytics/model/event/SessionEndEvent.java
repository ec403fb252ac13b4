/*
 * Session end event that save stores in the unfinished table instead of the normal one. Any server
 * reply to request clears every unfinished session_end row. Its timestamp stays the construction
 * time unless BatchUnFinishEvent later raises it.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.SessionEndEntity;

public class SessionEndEvent extends BaseEvent<SessionEndEntity> {
    public SessionEndEvent(Context context, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
    }

    @Override
    public void save() {
        addExtraData();
        AnalyticsCipherDataHelper.getInstance(getContext()).addUnFinishEvent(entity, null);
    }

    @Override
    protected void extraAction() {
        AnalyticsCipherDataHelper.getInstance(getContext()).deleteUnFinishEventByEventType(eventId(), null);
    }

    @Override
    protected String eventId() {
        return "session_end";
    }

    @Override
    protected String key() {
        return "event";
    }
}
