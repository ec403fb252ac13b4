/*
 * Sends an account login. login records the credentials and flags, and getParams builds the map,
 * including an environment flag taken from SdkCore's app info. Device UUIDs are added only for
 * auto or guest logins, and the reply is handled by the code inherited from SessionTask.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.AccountPrefs;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.UuidManager;
import com.nd.overseas.util.UuidStorage;

import java.util.HashMap;

/**
 * <p>用户登录
 *
 */
public class LoginRequest extends SessionTask<Void> {
    private String userName;
    private String password;
    private boolean autoLogin;
    private boolean guestLogin;
    private String uuid;
    private String r2uuid;

    public LoginRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int login(String username, String password, boolean autoLogin, boolean guestLogin) {
        this.userName = username;
        this.password = password;
        this.autoLogin = autoLogin;
        // A stored guest flag in AccountPrefs forces guest mode even when the caller passes false.
        // For example, login(name, pwd, false, false) on a device marked as guest still fetches
        // and sends both UUIDs.
        this.guestLogin = guestLogin || AccountPrefs.isGuest(context);
        // When neither flag is set, the UUID fields stay null and are left out of the map.
        if (autoLogin || this.guestLogin) {
            uuid = UuidManager.getUUID(context);
            r2uuid = UuidStorage.getUuid(context);
        }
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("UserName", userName);
        map.put("Password", password);
        map.put("AutoLogin", autoLogin ? "1" : "0");
        // 0：正式环境 1：测试环境
        map.put("IsDebug", !SdkCore.getInstance().getAppInfo().isDebug() ? "0" : "1");
        // 验证码校验
        map.put("VerifyCode", "");
        // Checks the guestLogin field as combined in login, so this test matches the one that
        // loaded the UUIDs.
        if (autoLogin || guestLogin) {
            LogDebug.d("LoginAct", "guest autologin,uuid=" + uuid + ",r2uuid=" + r2uuid, context);
            map.put("UUID", uuid);
            map.put("R2UUID", r2uuid);
        }
        return map;
    }

    @Override
    protected short getCommandId() {
        return 65;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }
}
