/*
 * Gets an access token after an OAuth-based third-party login. requestWebToken stores the platform
 * type, OAuth parameters, game parameter and optional activity data and sends them. parseResponse
 * delivers an AccountResult holding the token, the raw ResultData and the ActivityReceipt, with
 * code 0. Unlike the other two token requests here, this one carries activity data in both
 * directions.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.api.model.AccountResult;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 通过Oauth接入的第三方平台登录后获取accessToken的请求
 */
public class WebTokenOAuthRequest extends BaseTask<AccountResult> {
    private int thirdPlatformType;
    private String oauthParams;
    private String gameParam;
    private String activityExtra;

    public WebTokenOAuthRequest(Context context,
            NdCallbackListener<AccountResult> callback) {
        super(context, callback);
    }

    public int requestWebToken(int platformType, String oauthParams,
                               String param, String activityExtra) {
        this.thirdPlatformType = platformType;
        this.oauthParams = oauthParams;
        this.gameParam = param;
        this.activityExtra = activityExtra;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ThirdPlatformType",
                String.valueOf(thirdPlatformType));
        map.put("OAuthParams", oauthParams);
        map.put("GameParam", gameParam);
        // 活动信息
        if (activityExtra != null) {
            map.put("ActivityExtra", activityExtra);
        }
        return map;
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        String accessToken = reader.getString("AccessToken");
        String resultData = reader.getString("ResultData");
        // 活动凭证
        String activityReceipt = reader.getString("ActivityReceipt");
        
        Log.e("GetWebTokenAct", "resultData=" + resultData);
        
        // ActivityReceipt fills the third AccountResult slot, which the other token requests leave
        // null.
        deliverResult(reader, 0, new AccountResult(accessToken, resultData, activityReceipt));
        return true;
    }

    @Override
    protected short getCommandId() {
        return 84;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

}
