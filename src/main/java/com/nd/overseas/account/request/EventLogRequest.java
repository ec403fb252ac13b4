/*
 * Uploads an event record. requestLog stores four caller strings and sends, getParams adds the
 * device model and OS release from android.os.Build, and parseResponse reports only the server
 * error code. The callback is typed for String but always receives null here.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * <p>采数
 *
 */
public class EventLogRequest extends BaseTask<String> {
    private String eventCode;
    private String eventName;
    private String eventLog;
    private String logType;

    public EventLogRequest(Context context,
            NdCallbackListener<String> callback) {
        super(context, callback);
    }
    
    /**
     * All four values are stored before send because getParams reads the fields; null arguments
     * are put into the map unchanged.
     */
    public int requestLog(String eventCode, String eventName,
                           String eventLog, String logType) {
        this.eventCode = eventCode;
        this.eventName = eventName;
        this.eventLog = eventLog;
        this.logType = logType;
        return send();
    }
    
    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("EventCode", eventCode);
        map.put("EventName", eventName);
        map.put("EventLog", eventLog);
        map.put("LogType", logType);
        // The device details are read when the parameters are built rather than passed in by the
        // caller, so every log carries them.
        map.put("MobileModel", Build.MODEL);
        map.put("OsVersion", Build.VERSION.RELEASE);
        return map;
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        deliverResult(reader, reader.getErrorCode(), null);
        return true;
    }

    @Override
    protected short getCommandId() {
        return 999;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

}
