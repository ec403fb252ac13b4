/*
 * Declares one callback that receives an event name and its payload as a JSON string.
 */
package com.nd.overseas.sdk;

public interface OnAnalyticsEventListener {

  void onAnalyticsEvent(String eventName, String jsonData);
}
