/*
 * Uploads a list of stored single events in one request to the batchEvent endpoint, under the
 * "events" key. Both save and request do nothing for an empty batch. On a SUCCESS reply the events
 * are deleted from the unfinished store for BatchUnFinishEvent, or from the normal store
 * otherwise, and exception events also have their throwable files removed. Other replies and
 * transport failures only log the events. BatchUnFinishEvent first extends page_view and
 * session_end records to a given last time.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.BatchEntity;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.analytics.model.entity.SessionEndEntity;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.common.net.engine.CNetHttpTransfer;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.utils.AnaLogUtil;

import java.util.List;

public class BatchEvent extends BaseEvent<BatchEntity> {
    public BatchEvent(Context context, List<BaseSingleEntity> events) {
        // Passes an empty external session id and null extra; the base constructor applies them
        // only to single entities.
        super(context, "", null);
        entity.setEvents(context, events);
    }

    @Override
    public void save() {
        if (entity.isEmpty()) {
            return;
        }
        super.save();
    }

    @Override
    public void request() {
        if (entity.isEmpty()) {
            return;
        }
        // addExtraData is not called on this path, so BatchUnFinishEvent's time adjustment takes
        // effect only through save().
        BaseRequest batchRequest = new BatchEventReq();
        batchRequest.setCallback(this);
        CNetHttpTransfer.getInstance().netPostGetData(getContext(), batchRequest);
    }

    @Override
    public void onSuccess(String retCode, String message) {
        if ("SUCCESS".equals(retCode)) {
            AnaLogUtil.d(context, "NdAnalytics", "批量上传成功");
            List<BaseSingleEntity> events = entity.getEvents();
            // The subclass decides which table the uploaded events are removed from.
            if (this instanceof BatchUnFinishEvent) {
                AnalyticsCipherDataHelper.getInstance(context).deleteUnFinishEvents(events);
            } else {
                AnalyticsCipherDataHelper.getInstance(context).deleteEvents(events);
            }
            for (BaseSingleEntity event : events) {
                if (event instanceof ExceptionEntity) {
                    ((ExceptionEntity) event).deleteThrowableFile();
                }
                AnaLogUtil.d(context, "NdAnalytics", event.toJson().toString());
            }
        } else {
            AnaLogUtil.e(context, "NdAnalytics", "批量上传失败1：" + message);
            if (entity != null) {
                for (BaseSingleEntity event : entity.getEvents()) {
                    AnaLogUtil.e(context, "NdAnalytics", event.toJson().toString());
                }
            }
            AnaLogUtil.e(context, "NdAnalytics", "批量上传失败2：" + message);
        }
    }

    @Override
    public void onFailed(int errorCode, Exception serverException) {
        // These four codes log a single line; any other code logs every event and the exception
        // message.
        if (errorCode == -1 || errorCode == -2 || errorCode == -6 || errorCode == -3) {
            AnaLogUtil.e(context, "NdAnalytics", "批量上传失败：网络异常或服务器内部错误，重新存储");
        } else {
            AnaLogUtil.e(context, "NdAnalytics", "批量上传异常1：");
            if (entity != null) {
                for (BaseSingleEntity event : entity.getEvents()) {
                    AnaLogUtil.e(context, "NdAnalytics", event.toJson().toString());
                }
            }
            AnaLogUtil.e(context, "NdAnalytics", "批量上传异常2：" + serverException.getMessage());
        }
    }

    @Override
    protected String eventId() {
        return null;
    }

    @Override
    protected String key() {
        return "events";
    }

    private class BatchEventReq extends BaseRequest {
        @Override
        public String getUrl() {
            return AnalyticsManager.getUrl() + "batchEvent";
        }

        @Override
        public byte[] getByteBuffer() {
            return BatchEvent.this.toJson().getBytes();
        }
    }


    public static class BatchUnFinishEvent extends BatchEvent {
        /**
         * Latest known activity time, in the same units as the entity timestamps, used to extend
         * unfinished records.
         */
        private long lastTime;

        public BatchUnFinishEvent(Context context, List<BaseSingleEntity> events, long lastTime) {
            super(context, events);
            this.lastTime = lastTime;
        }

        /**
         * Example: a page_view with timestamp 1000, end 1500 and lastTime 2000 gets end 2000 and
         * duration 1000. If lastTime is not later than the end, the record stays unchanged. A
         * session_end timestamp is raised only when lastTime is later.
         */
        @Override
        protected void addExtraData() {
            List<BaseSingleEntity> events = entity.getEvents();
            for (BaseSingleEntity entity : events) {
                if ("page_view".equals(entity.getEventId()) && entity instanceof PageViewEntity) {
                    PageViewEntity pageViewEntity = (PageViewEntity) entity;
                    if (lastTime > pageViewEntity.getTimeStampEnd()) {
                        pageViewEntity.setTimeStampEnd(lastTime);
                        pageViewEntity.setDuration(lastTime - pageViewEntity.getTimestamp());
                    }
                } else if ("session_end".equals(entity.getEventId()) && entity instanceof SessionEndEntity) {
                    SessionEndEntity sessionEndEntity = (SessionEndEntity) entity;
                    if (lastTime > sessionEndEntity.getTimestamp()) {
                        sessionEndEntity.setTimestamp(lastTime);
                    }
                }
            }
        }
    }


}
