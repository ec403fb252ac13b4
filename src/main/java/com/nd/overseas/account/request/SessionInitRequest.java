/*
 * Negotiates a session with the server. getParams collects device, screen, network and app data
 * plus key material from RequestCrypto, and most of its keys are produced by
 * RequestCrypto.decodeString. parseResponse stores the returned session id in SdkCore, clears any
 * logged-in user, fills the shared AccountInfo state, notifies the callback and then fires the
 * init-finished event through CallbackRegistry. start simply calls send.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.account2.AccountInfo;
import com.nd.overseas.account2.CallbackRegistry;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.api.http.ConnectionFactory;
import com.nd.overseas.request.util.RequestCrypto;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

/**
 * <p>会话协商
 */

public class SessionInitRequest extends BaseTask<Void> {
    public SessionInitRequest(Context context,
                              NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        // The session id is stored first, before the user info is reset and before either
        // notification below.
        SdkCore.getInstance().setSessionId(reader.getString("SessionId"));
        // The cached user info is cleared whenever SdkCore reports a logged-in user, so after
        // negotiation no user is set.
        if (SdkCore.getInstance().isLoggedIn()) {
            // 已登录时清除用户信息
            SdkCore.getInstance().setUserInfo((NdUserInfo) null);
        }

        AccountInfo sdkState = SdkCore.getInstance().getSdkState();
        sdkState.userName = reader.getString("ServerTime");
        sdkState.token = reader.getString("AppName");
        sdkState.agreementUrl = reader.getString("ProtocolUrl");
        // guest is set to true every time. needBind is true only when AnalyFlag is exactly 1, and
        // a missing flag counts as 0.
        sdkState.guest = true;
        sdkState.needBind = reader.getInt("AnalyFlag", 0) == 1;

        // Error code 0 is passed explicitly. The callback is notified before fireInitFinish, so
        // listeners of the init event run after it.
        deliverResult(reader, 0, null);
        CallbackRegistry.fireInitFinish();
        return true;
    }

    @Override
    protected short getCommandId() {
        return 1;
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HashMap<String, String> getParams() {

        HashMap<String, String> params = new HashMap<String, String>();
        // Key names come from RequestCrypto.decodeString. The values pair the public key string
        // with the cached key encrypted by RequestCrypto.
        params.put(RequestCrypto.decodeString("AF8A9DB49A86"), RequestCrypto.getPublicKeyString(context));
        params.put(RequestCrypto.decodeString("AC969891"), RequestCrypto.encryptToString(context, RequestCrypto.getCachedKey()));
        params.put(RequestCrypto.decodeString("B6B2ACB6"), "");
        params.put(RequestCrypto.decodeString("B6B2BAB6"), SdkUtil.getDeviceId(context));
        params.put(RequestCrypto.decodeString("AF939E8B99908D92"), "8");
        params.put(RequestCrypto.decodeString("AC9C8D9A9A91A8969B8B97"), String.valueOf(SdkUtil.getScreenWidth(context)));
        params.put(RequestCrypto.decodeString("AC9C8D9A9A91B79A9698978B"),
                String.valueOf(SdkUtil.getScreenHeight(context)));
        params.put(RequestCrypto.decodeString("AF9790919AAB868F9A"), Build.MODEL);
        // The stored app key is decrypted by RequestCrypto before it is sent.
        params.put(RequestCrypto.decodeString("AC969891BE8F8FB49A86"), RequestCrypto.decryptString(SdkCore
                .getInstance().getAppInfo().getAppKey()));
        params.put(RequestCrypto.decodeString("AF939E8B99908D92A99A8D8C969091"),
                "2.3.5.210426");
        // The remaining entries use literal keys. OpenAppTime is the current wall-clock time in
        // milliseconds at the moment the params are built, and Ip is looked up in the map returned
        // by ConnectionFactory.getNetworkInfo.
        params.put("OpenAppTime", String.valueOf(System.currentTimeMillis()));
        params.put("Ip", ConnectionFactory.getNetworkInfo(context).get("Ip"));
        params.put("NetType", String.valueOf(ConnectionFactory.getNetType(context)));
        params.put("ReleaseVersion", "Android" + Build.VERSION.RELEASE);
        params.put("MCC", "");
        params.put("MNC", "");
        return params;

    }

    public int start() {
        return send();
    }
}
