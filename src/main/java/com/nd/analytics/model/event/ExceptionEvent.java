/*
 * Reports a Throwable as an error event, with error type, log level, category and external SDK
 * version set on the entity. save writes the throwable to a file and then stores the record.
 * request posts to the error endpoint with this object as callback. A SUCCESS reply removes that
 * file after the base handling has run.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.common.net.engine.CNetHttpTransfer;
import com.nd.common.net.request.BaseRequest;

public class ExceptionEvent extends BaseEvent<ExceptionEntity> {
    public ExceptionEvent(Context context, Throwable t, int errorType, int logLevel, String externalSdkVersion, String category, String extra) {
        // Always uses an empty external session id; only extra comes from the caller.
        super(context, "", extra);
        entity.setContext(context);
        entity.setThrowable(t);
        entity.setErrorType(errorType);
        entity.setCategory(category);
        entity.setExternalSdkVersion(externalSdkVersion);
        entity.setLogLevel(logLevel);
    }

    @Override
    public void save() {
        entity.saveThrowableFile();
        super.save();
    }

    @Override
    public void request() {
        BaseRequest exceptionReq = new ExceptionReq();
        exceptionReq.setCallback(this);
        CNetHttpTransfer.getInstance().netPostGetData(getContext(), exceptionReq);
    }

    @Override
    public void onSuccess(String retCode, String message) {
        // Base handling logs, runs extraAction and deletes the stored row when its id is positive.
        super.onSuccess(retCode, message);
        if ("SUCCESS".equals(retCode)) {
            entity.deleteThrowableFile();
        }
    }

    @Override
    protected String eventId() {
        return "error";
    }

    @Override
    protected String key() {
        return "error";
    }

    class ExceptionReq extends BaseRequest {
        @Override
        public String getUrl() {
            return AnalyticsManager.getUrl() + "error";
        }

        @Override
        public byte[] getByteBuffer() {
            return ExceptionEvent.this.toJson().getBytes();
        }
    }
}
