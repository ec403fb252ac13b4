/*
 * Links a third-party platform account to the current user. req records the platform type and
 * OAuth parameters, which are sent under action 48 with encryption type 2. The server's code is
 * forwarded to the listener with no data.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class BindThirdPlatformAct extends BaseAct<Void> {

    private String mOAuthParams;
    private int mThirdPlatform;

    public BindThirdPlatformAct(Context ctx, NdCallbackListener<Void> callback) {
        super(ctx, callback);
    }


    public int req(int thirdPlatform, String mOAuthParams) {
        mThirdPlatform = thirdPlatform;
        this.mOAuthParams = mOAuthParams;
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 48;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        callBack(response, response.getErrorCode(), null);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The platform type is sent as its decimal string; for example, 5 becomes "5".
        params.put("ThirdPlatformType", String.valueOf(mThirdPlatform));
        params.put("OAuthParams", mOAuthParams);
        return params;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
