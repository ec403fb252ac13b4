/*
 * Requests a web access token for a caller-supplied game parameter and sends the device id with
 * it. The returned AccessToken and ResultData reach the listener as a WebTokenResult with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

public class GetWebTokenAct extends BaseAct<WebTokenResult> {
    private static final String TAG = GetWebTokenAct.class.getSimpleName();
    private String gameParam;

    public GetWebTokenAct(Context context, NdCallbackListener<WebTokenResult> listener) {
        super(context, listener);
    }

    @Override
    protected short getActCode() {
        return 91;
    }

    /**
     * gameParam is stored before reqData because getReqParam reads it from the field. A null value
     * goes into the map as is.
     */
    public int req(String gameParam) {
        this.gameParam = gameParam;
        return reqData();
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        // The result is built without checking either value, so the listener has to handle absent
        // ones.
        String accessToken = response.getValueByParam("AccessToken");
        String resultData = response.getValueByParam("ResultData");
        Log.e(TAG, "web token received");
        callBack(response, 0, new WebTokenResult(accessToken, resultData));
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> param = new HashMap<>();
        param.put("ClientGuid", SdkUtil.getDeviceId(ctx));
        param.put("GameParam", gameParam);
        return param;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
