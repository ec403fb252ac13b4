/*
 * Page view event that starts at a caller-given time, with end time and duration filled in from
 * the current time whenever save or request runs. save puts it in the unfinished-event table. Any
 * server reply clears stored unfinished page_view rows.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.common.utils.TimeUtil;

public class PageViewEvent extends BaseEvent<PageViewEntity> {
    public PageViewEvent(Context context, String pageName, long startTime, String category, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
        entity.setPageName(pageName);
        // Replaces the construction time that the base constructor stamped.
        entity.setTimestamp(startTime);
        entity.setCategory(category);
    }

    @Override
    public void save() {
        addExtraData();
        AnalyticsCipherDataHelper.getInstance(getContext()).addUnFinishEvent(entity, null);
    }

    @Override
    protected void addExtraData() {
        long endTime = TimeUtil.getCurrentTimestamp();
        long startTime = entity.getTimestamp();
        // Example: start 1000 and now 4000 give end 4000 and duration 3000.
        long duration = endTime - startTime;
        entity.setTimeStampEnd(endTime);
        entity.setDuration(duration);
    }

    @Override
    protected void extraAction() {
        // Removes every unfinished page_view row, not only this event's own row.
        AnalyticsCipherDataHelper.getInstance(getContext()).deleteUnFinishEventByEventType(eventId(), null);
    }

    @Override
    protected String eventId() {
        return "page_view";
    }

    @Override
    protected String key() {
        return "event";
    }
}
