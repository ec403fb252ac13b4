/*
 * Runnable that starts SDK initialisation: it first registers an InitFinishCallback, then sends
 * the init request with the caller's listener.
 */
package com.nd.overseas.account2;

import android.content.Context;

import com.nd.overseas.api.Requests;
import com.nd.overseas.sdk.NdCallbackListener;

class InitTask implements Runnable {

    final SdkCore sdk;
    final Context context;
    final NdCallbackListener listener;

    InitTask(SdkCore sdk, Context context, NdCallbackListener listener) {
        this.sdk = sdk;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // This replaces any init-finish listener registered earlier in CallbackRegistry.
        CallbackRegistry.setInitFinishListener(new InitFinishCallback(this));
        Requests.init(context, listener);
    }
}
