/*
 * Wraps a list of single events so they can be sent as one JSON array and signed together.
 * setEvents passes the context to each event that needs one, and toJson serialises the events in
 * list order. The signature does not use the events' fields directly; instead it uses an MD5 of
 * all their sign strings joined together, stored under allchecksum.
 */
package com.nd.analytics.model.entity;

import android.content.Context;

import com.nd.device.Md5Utils;
import com.nd.common.utils.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BatchEntity implements BaseEntity<JSONArray>, BaseEntity.ContextNecessary {
    private List<BaseSingleEntity> events;

    public List<BaseSingleEntity> getEvents() {
        return events;
    }

    public void setEvents(Context context, List<BaseSingleEntity> events) {
        this.events = events;
        setContext(context);
    }

    public boolean isEmpty() {
        return events == null || events.isEmpty();
    }

    @Override
    public void setContext(Context context) {
        // A null or empty list leaves nothing to inject into.
        if (isEmpty()) {
            return;
        }
        int size = events.size();
        BaseSingleEntity baseEntity;
        for (int i = 0; i < size; i++) {
            baseEntity = events.get(i);
            if (baseEntity instanceof BaseEntity.ContextNecessary) {
                ((BaseEntity.ContextNecessary) baseEntity).setContext(context);
            }
        }
    }

    @Override
    public JSONArray toJson() {
        JSONArray jsonArray = new JSONArray();
        BaseSingleEntity baseEntity;
        // Assumes events was set; toJson, getSignParameter and recycle call events.size() with no
        // null check.
        int size = events.size();
        for (int i = 0; i < size; i++) {
            baseEntity = events.get(i);
            try {
                jsonArray.put(i, baseEntity.toJson());
            } catch (JSONException e) {
            }
        }
        return jsonArray;
    }

    @Override
    public String getSignParameter(Map<String, Object> externalParam, String... signKeys) {
        HashMap<String, Object> allParams = new HashMap<>();
        if (externalParam != null) {
            allParams.putAll(externalParam);
        }

        int size = events.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Each event is signed with no external params, so it uses only its own cached map.
            stringBuilder.append(events.get(i).getSignParameter(null));
        }
        // allchecksum is put after externalParam, so it replaces any caller value that has the
        // same key.
        allParams.put("allchecksum", Md5Utils.getMD5(stringBuilder.toString()));
        return StringUtils.getSignParam(allParams, false, signKeys);
    }

    @Override
    public void recycle() {
        // Only each event's cached map is cleared; the list itself is kept.
        int size = events.size();
        for (int i = 0; i < size; i++) {
            events.get(i).recycle();
        }
    }
}
