/*
 * Stand-in for the AppsFlyer attribution SDK (not served here): keeps the customer id and
 * the events the game tracks, so a run can read them.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String customerUserId;
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i("AppsFlyer", "customer id " + id);
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(eventName + " " + values);
        Log.i("AppsFlyer", "event " + eventName + " " + values);
    }
}
