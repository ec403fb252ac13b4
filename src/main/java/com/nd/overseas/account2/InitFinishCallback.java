/*
 * Runs when SDK initialisation reports completion. It starts analytics, with debug mode only when
 * app info exists and says so, then initialises and resumes the payment SDK with the init task's
 * context.
 */
package com.nd.overseas.account2;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.paysdk.NdPaySdk;

class InitFinishCallback implements OnInitFinishListener {

    final InitTask initTask;

    InitFinishCallback(InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onInitFinish() {
        boolean isDebug = initTask.sdk.appInfo != null ? initTask.sdk.appInfo.isDebug() : false;
        AnalyticsHelper.init(initTask.context, isDebug);
        initTask.sdk.initPaySdk(initTask.context);
        NdPaySdk.onResume(initTask.context);
    }
}
