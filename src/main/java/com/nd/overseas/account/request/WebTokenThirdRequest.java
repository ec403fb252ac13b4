/*
 * Obtains an access token from third-party platform login data. requestWebToken stores the
 * platform type, OAuth parameters and game parameter, and getParams sends them with the type
 * converted to a string. parseResponse delivers AccessToken and the unparsed ResultData as an
 * AccountResult with code 0, and no activity data is sent or read.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.api.model.AccountResult;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 通过第三方平台登录信息获取AccessToken
 */
public class WebTokenThirdRequest extends BaseTask<AccountResult> {
    private int thirdPlatformType;
    private String oauthParams;
    private String gameParam;
    
    public WebTokenThirdRequest(Context context,
            NdCallbackListener<AccountResult> callback) {
        super(context, callback);
    }
    
    /**
     * All three values are stored before send because getParams reads these fields.
     */
    public int requestWebToken(int platformType, String oauthParams, String param) {
        this.thirdPlatformType = platformType;
        this.oauthParams = oauthParams;
        this.gameParam = param;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
        map.put("OAuthParams", oauthParams);
        map.put("GameParam", gameParam);
        return map;
    }
    
    @Override
    protected boolean parseResponse(PacketReader reader) {
        String accessToken = reader.getString("AccessToken");
        String resultData = reader.getString("ResultData");
        Log.e("GetWebTokenAct", "resultData=" + resultData);
        
        // The third AccountResult argument is null because no receipt is read, and error code 0 is
        // fixed.
        deliverResult(reader, 0, new AccountResult(accessToken, resultData, null));
        return true;
    }

    @Override
    protected short getCommandId() {
        return 85;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

}
