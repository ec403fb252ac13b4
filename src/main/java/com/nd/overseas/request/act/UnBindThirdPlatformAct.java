/*
 * Unbinds a third-party platform by sending its platform type. The response's error code goes to
 * the listener with no payload.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class UnBindThirdPlatformAct extends BaseAct<Void> {
    private int mThirdPlatform;

    public UnBindThirdPlatformAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * This is the same numeric platform type that ThirdLoginAct sends under ThirdPlatformType, and
     * it is stored for getReqParam.
     */
    public int req(int thirdPlatform) {
        this.mThirdPlatform = thirdPlatform;
        return reqData();
    }

    @Override
    protected short getActCode() {
        // 10003 still fits the short return type, whose maximum is 32767.
        return 10003;
    }


    @Override
    protected boolean saveResponse(HttpResponse response) {
        callBack(response, response.getErrorCode(), null);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ThirdPlatformType", String.valueOf(mThirdPlatform));
        return paramMap;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
