/*
 * Stand-in for Google Play services sign-in (not served here). The client connects at once; the sign-in
 * intent is answered by the device's Google account (GoogleSignInApi.answer: an id token and id built for
 * the request), or cancelled by a test's own call (GoogleSignInApi.cancelled).
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
