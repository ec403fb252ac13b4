/*
 * Fetches a user ID and token pair from the server (command 88, packet type 2) without sending
 * parameters. It hands the listener an AuthInfo built from the UserName and Password fields of the
 * reply.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.api.model.AuthInfo;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class CredentialsTask extends BaseTask<AuthInfo> {

    public CredentialsTask(Context context, NdCallbackListener<AuthInfo> listener) {
        super(context, listener);
    }


    @Override
    protected boolean parseResponse(PacketReader response) {
        // The AuthInfo is built only for a successful reply; on any error code the base class
        // gives the listener null.
        AuthInfo authInfo = new AuthInfo();

        authInfo.setUserId(response.getString("UserName"));
        authInfo.setToken(response.getString("Password"));

        deliverResult(response, response.getErrorCode(), authInfo);

        return true;
    }

    @Override
    protected HashMap<String, String> getParams() {
        return new HashMap<String, String>();
    }

    public int fetchCredentials() {
        return send();
    }


    @Override
    protected short getCommandId() {
        return 88;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }
}
