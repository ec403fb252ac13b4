/*
 * Binds a third-party platform to the current account by sending its type and OAuth parameters to
 * the server (command 48, packet type 2). Only the result code goes back to the listener.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class ThirdLoginTask extends BaseTask<Void> {

    private int thirdPlatformType;
    private String oauthParams;

    public ThirdLoginTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int bindThirdPlatform(int thirdPlatformType, String oauthParams) {
        // The values are stored in fields because getParams() reads them only when send() builds
        // the packet.
        this.thirdPlatformType = thirdPlatformType;
        this.oauthParams = oauthParams;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The platform type is sent as a decimal string, so 3 becomes "3".
        params.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
        params.put("OAuthParams", oauthParams);
        return params;
    }

    @Override
    protected boolean parseResponse(PacketReader response) {
        deliverResult(response, response.getErrorCode(), null);
        return true;
    }

    @Override
    protected short getCommandId() {
        return 48;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }
}
