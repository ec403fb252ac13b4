/*
 * Carries the result of an activity-detail fetch: the detail JSON on success, or a failure code
 * and message.
 */
package com.nd.union.impl.internal;

public interface ActivityDetailCallback {

    void onSuccess(String data);

    void onFailed(int resultCode, String resultMsg);
}
