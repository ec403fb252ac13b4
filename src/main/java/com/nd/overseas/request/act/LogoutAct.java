/*
 * Sends a logout request with no parameters of its own. The response's error code is passed both
 * to repeatInitSession and to the listener, not a fixed 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class LogoutAct extends BaseAct<Void> {

    public LogoutAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int req() {
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 100;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {

        // repeatInitSession runs before callBack, so it has finished by the time the listener
        // hears of the logout.
        repeatInitSession(response, response.getErrorCode());

        callBack(response, response.getErrorCode(), null);

        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        // Returning null means this act adds no request parameters.
        return null;
    }

    @Override
    protected int getEncryptType() {
        return 0;
    }
}
