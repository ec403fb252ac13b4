/*
 * Uploads one log event with a code, name, text and type supplied by the caller, adding the device
 * model and OS release. Although the act is typed for String results, the listener always receives
 * null with the response's error code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class UploadLogAct extends BaseAct<String> {

    private static final String TAG = UploadLogAct.class.getSimpleName();

    private String eventCode;

    private String eventName;

    private String eventLog;

    private String logType;

    public UploadLogAct(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    @Override
    protected short getActCode() {
        return 999;
    }

    /**
     * All four values are stored before reqData because getReqParam reads them, and nulls go into
     * the map unchanged.
     */
    public int req(String eventCode, String eventName, String eventLog, String logType) {
        this.eventCode = eventCode;
        this.eventName = eventName;
        this.eventLog = eventLog;
        this.logType = logType;
        return reqData();
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        callBack(response, response.getErrorCode(), null);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> param = new HashMap<>();
        param.put("EventCode", eventCode);
        param.put("EventName", eventName);
        param.put("EventLog", eventLog);
        param.put("LogType", logType);
        // Build.MODEL and Build.VERSION.RELEASE are added on every upload, so callers need not put
        // device details in eventLog.
        param.put("MobileModel", Build.MODEL);
        param.put("OsVersion", Build.VERSION.RELEASE);
        return param;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }

}
