/*
 * Requests action 88 with no parameters and encryption type 2. On success the reply's UserName and
 * Password values are packed into a PreUserResult and delivered to the listener.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.PreUserResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class GetPreUserAct extends BaseAct<PreUserResult> {

    public GetPreUserAct(Context ctx, NdCallbackListener<PreUserResult> callback) {
        super(ctx, callback);
    }

    public int req() {
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 88;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        PreUserResult data = new PreUserResult();
        data.setUserName(response.getValueByParam("UserName"));
        data.setPassword(response.getValueByParam("Password"));

        // The server's code, always 0 on this path, is forwarded with the filled result.
        callBack(response, response.getErrorCode(), data);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        return params;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
