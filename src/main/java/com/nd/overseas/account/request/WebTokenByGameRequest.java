/*
 * Exchanges login data supplied by the game for an access token. requestWebToken stores the game's
 * parameter string and sends it together with the device id from SdkUtil. parseResponse wraps
 * AccessToken and ResultData in an AccountResult and delivers it with code 0.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.api.model.AccountResult;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

/**
 * 通过游戏方传入的登录信息获取AccessToken的请求
 *
 */
public class WebTokenByGameRequest extends BaseTask<AccountResult> {
    private String gameParam;
    
    public WebTokenByGameRequest(Context context,
            NdCallbackListener<AccountResult> callback) {
        super(context, callback);
    }

    public int requestWebToken(String param) {
        this.gameParam = param;
        return send();
    }
    
    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        // ClientGuid is read from the device when the map is built rather than supplied by the
        // caller.
        map.put("ClientGuid", SdkUtil.getDeviceId(context));
        map.put("GameParam", gameParam);
        return map;
    }
    
    @Override
    protected boolean parseResponse(PacketReader reader) {
        // 直接透穿
        String accessToken = reader.getString("AccessToken");
        // ResultData is passed through unparsed. No activity receipt is read for this request, so
        // the third AccountResult argument is null.
        String resultData = reader.getString("ResultData");
        
        Log.e("GetWebTokenAct", "resultData=" + resultData);

        deliverResult(reader, 0, new AccountResult(accessToken, resultData, null));
        return true;
    }
    
    @Override
    protected short getCommandId() {
        return 91;
    }
    
    @Override
    protected int getRequestType() {
        return 2;
    }
}
