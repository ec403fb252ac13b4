/*
 * Handles component messages by action name: initNdAnalytics configures and starts NdAnalytics,
 * onEvent and unionInnerEvent record a custom event, and onException records an exception. Any
 * other action returns false without calling back.
 */
package com.nd.union.component.analytics;

import android.content.Context;
import android.os.Bundle;

import com.nd.analytics.constant.Constant;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;

/**
 * 统计组件：把联运层和游戏的统计消息交给NdAnalytics
 */
public class AnalyticsComponent implements IComponent {
    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        switch (action) {
            case "initNdAnalytics": {
                AnalyConfig config = new AnalyConfig();
                // debug selects the sandbox environment regardless of overseas. Otherwise,
                // overseas true picks the overseas product environment and false picks the inland
                // one.
                if (params.getBoolean("debug")) {
                    config.setEnv(Constant.ENV_SANDBOX);
                } else {
                    config.setEnv(params.getBoolean("overseas") ? Constant.ENV_OVERSEAS_PRODUCT : Constant.ENV_INLAND_PRODUCT);
                }
                config.setExternalSdkVersion(params.getString("sdkVersion"));
                NdAnalytics.init(context, config);
                break;
            }
            case "onEvent":
            case "unionInnerEvent":
                // Both event actions map to the same call; the third argument is always an empty
                // string.
                NdAnalytics.customiseEvent(context, params.getString("eventCode"), params.getString("eventName"), "",
                        params.getString("extra"), params.getString("category"));
                break;
            case "onException":
                // The error text is wrapped in a new Exception, so its stack trace points here and
                // not to where the error occurred.
                NdAnalytics.exceptionEvent(context, new Exception(params.getString("error")), Constant.ERROR_TYPE_EXCEPTION,
                        params.getString("category"), params.getString("userId"));
                break;
            default:
                return false;
        }
        // Handled actions report code 0 with null data; a null callback is simply skipped.
        if (callback != null) {
            callback.callback(0, null);
        }
        return true;
    }
}
