/*
 * Base for single analytics events: subclasses add their own fields through addData, and the class
 * merges those with the common fields into one map that backs both the JSON payload and the
 * signature string. The map is built once and cached in paramMap, so setters called after toJson
 * or getSignParameter have no effect until recycle clears the cache.
 */
package com.nd.analytics.model.entity;

import android.text.TextUtils;

import com.nd.common.utils.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单个的数据实体类.
 */
abstract public class BaseSingleEntity implements BaseEntity<JSONObject> {
    private int id;
    /**
     * 事件ID 参考EventType
     */
    private String eventId;
    private String sessionId;
    private String externalSdkSessionId;
    private String category;
    private String identityCode;
    private long timestamp;
    private String appId;
    private String extra;

    private Map<String, Object> paramMap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExternalSdkSessionId() {
        return externalSdkSessionId;
    }

    public void setExternalSdkSessionId(String externalSdkSessionId) {
        this.externalSdkSessionId = externalSdkSessionId;
    }

    private Map<String, Object> toMap() {
        // The map is rebuilt only when the cache is null or empty; it never ends up empty after a
        // build, because keys such as category and extra are always put.
        if (paramMap == null || paramMap.isEmpty()) {
            paramMap = new HashMap<>();
            paramMap.put("appId", appId);
            paramMap.put("eventId", eventId);
            paramMap.put("sessionId", sessionId);
            paramMap.put("identityCode", identityCode);
            // A null category is sent as an empty string, while the other common fields may be
            // sent as null.
            paramMap.put("category", category == null ? "" : category);
            paramMap.put("extra", getExtra());
            // ExceptionEntity payloads leave out externalSdkSessionId.
            if (!(this instanceof ExceptionEntity)) {
                paramMap.put("externalSdkSessionId", externalSdkSessionId);
            }
            // addData runs last, so a subclass can overwrite or remove any common key.
            addData(paramMap);
        }
        return paramMap;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject(toMap());
    }

    @Override
    public String getSignParameter(Map<String, Object> externalParam, String... signKeys) {
        if (externalParam == null || externalParam.isEmpty()) {
            return StringUtils.getSignParam(toMap(), false, signKeys);
        } else {
            HashMap<String, Object> allParams = new HashMap<>();
            allParams.putAll(externalParam);
            // The entity's map is put after externalParam, so where a key appears in both, the
            // entity's value wins.
            allParams.putAll(toMap());
            return StringUtils.getSignParam(allParams, false, signKeys);
        }
    }

    /**
     * 各自实体类添加数据的入口
     */
    protected abstract void addData(Map<String, Object> paramMap);

    @Override
    public void recycle() {
        // Clearing and then nulling the map makes the next toMap rebuild from the current field
        // values.
        if (paramMap != null) {
            paramMap.clear();
        }
        paramMap = null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        // A null or empty extra is sent as the empty JSON object string {}.
        return TextUtils.isEmpty(extra) ? "{}" : extra;
    }
}
