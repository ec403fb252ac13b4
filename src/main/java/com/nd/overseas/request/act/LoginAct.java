/*
 * Logs in with a user name and password. req stores the credentials and the auto-login flag and
 * reads whether the device is marked as a guest. For auto login or a guest it also loads the
 * device UUID and R2UUID, which getReqParam then adds beside the credentials.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.R2UUIDManager;
import com.nd.overseas.util.SdkPreferences;
import com.nd.overseas.util.UUIDManager;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginAct extends BaseLoginAct<Void> {

    private String userName;
    private String password;
    private boolean isGuest;
    private boolean autoLogin;
    private String uuid;
    private String r2uuid;

    public LoginAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int req(String username, String password, boolean autologin) {
        this.userName = username;
        this.password = password;
        this.autoLogin = autologin;
        // The guest flag is re-read from SdkPreferences on every req, so a reused instance follows
        // later changes.
        this.isGuest = SdkPreferences.isGuest(ctx);

        // The ids are loaded only in this case. Otherwise the fields keep what an earlier req set,
        // but getReqParam skips them under the same condition.
        if (autologin || isGuest) {
            uuid = UUIDManager.getAppUUIDs(ctx);
            r2uuid = R2UUIDManager.getGuestLoginId(ctx);
        }

        return reqData();
    }

    @Override
    protected short getActCode() {
        return 65;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserName", userName);
        paramMap.put("Password", password);
        paramMap.put("AutoLogin", autoLogin ? "1" : "0");
        // getAppInfo() must be non-null here. Like AutoLogin, IsDebug is sent as "1" or "0".
        paramMap.put("IsDebug", NdInternalSDK.getInstance().getAppInfo().isDebug() ? "1" : "0");
        // VerifyCode is always sent as an empty string.
        paramMap.put("VerifyCode", "");

        if (autoLogin || isGuest) { // 如果游客转登录的话，需要替换uuids
            LogDebug.d("LoginAct", "guest autologin,uuid=" + uuid + ",r2uuid=" + r2uuid, ctx);
            paramMap.put("UUID", uuid);
            paramMap.put("R2UUID", r2uuid);
        }

        return paramMap;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }

}
