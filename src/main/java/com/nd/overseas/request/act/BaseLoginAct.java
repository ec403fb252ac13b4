/*
 * Handles replies for login-style requests. A successful reply is copied into the SDK's single
 * NdUserInfo, the user name, auto-login token and guest flag are persisted, and the account is
 * recorded in AccountPool before the listener is called. Every report through callBack with a
 * nonzero code also wipes the stored token and guest flag. Since these requests require a session,
 * BaseAct initializes first when none exists.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountPool;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SdkPreferences;

public abstract class BaseLoginAct<T> extends BaseAct<T> {

    //    0.试玩账号    2.第三方账号    1.普通账号
    private int accountType;

    BaseLoginAct(Context ctx, NdCallbackListener<T> callback) {
        super(ctx, callback);
    }

    /**
     * Reuses and clears the installed user info object, or creates and installs a new one. It
     * returns true in every case because it reports the outcome itself.
     */
    @Override
    protected final boolean saveResponse(HttpResponse response) {
        NdUserInfo userInfo = NdInternalSDK.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.clear();
        } else {
            userInfo = new NdUserInfo();
            NdInternalSDK.getInstance().setUserInfo(userInfo);
        }

        userInfo.setSessionId(response.getValueByParam("SessionId"));

        userInfo.setUin(response.getValueByParam("Uin"));
        userInfo.setNickName(response.getValueByParam("NickName"));
        userInfo.setUserName(response.getValueByParam("UserName"));
        userInfo.setEmail(response.getValueByParam("Email"));
        // IsGuest defaults to 0, so a reply without it means a non-guest. ThirdPlatformType
        // defaults to -1, meaning no third-party platform.
        userInfo.setGuest(response.getIntValueByParam("IsGuest", 0) == 1);
        userInfo.setPwd(response.getValueByParam("Pwd"));
        userInfo.setThirdAccountList(response.getArrayValueByParams("ThirdAccountList"));
        userInfo.setThirdPlatformType(response.getIntValueByParam("ThirdPlatformType", -1));
        userInfo.setThirdPlatformOpenId(response.getValueByParam("ThirdPlatformOpenId"));
        userInfo.setPasspodStatus(response.getValueByParam("PasspodStatus"));
        userInfo.setPayUserName(response.getValueByParam("PayUserName"));

        // These preferences are written before the Uin and SessionId check. A failing reply
        // therefore stores its values first, and callBack then clears the token and guest flag.
        SdkPreferences.setUserName(ctx, userInfo.getUserName());
        String autoLoginToken = response.getValueByParam("AutoLoginSign");
        SdkPreferences.setAutoLoginToken(ctx, autoLoginToken);
        SdkPreferences.setIsGuest(ctx, userInfo.isGuest());

        if (TextUtils.isEmpty(userInfo.getUin()) || TextUtils.isEmpty(userInfo.getSessionId())) {
            callBack(response, -1 , null);
        }else {
            // Example: a guest reply gives type 0; a non-guest with ThirdPlatformType 3 gives 2; a
            // non-guest without that field (-1) gives 1.
            if (userInfo.isGuest()) {
                accountType = 0;
            } else {
                if (userInfo.getThirdPlatformType() != -1) {//第三方账号
                    accountType = 2;
                } else {
                    accountType = 1;//注册账号 内部账号
                }
            }
            Account account = getAccount(userInfo, autoLoginToken, accountType);
            if (account != null) {
                AccountPool.add(ctx, account);
            }

            callBack(response, response.getErrorCode(), null);
        }

        return true;
    }

    /**
     * Looks up the pooled account by user name and updates its sign if found, or creates a new
     * one. It then stamps the current time and raises the login count by one.
     */
    private Account getAccount(NdUserInfo userInfo, String autoLoginToken, int accountType) {
        Account account = AccountPool.obtain(ctx, userInfo.getUserName());
        if (account == null) {
            account = new Account(userInfo.getUserName(), autoLoginToken);
        } else {
            account.setSign(autoLoginToken);
        }
        account.setId(userInfo.getUin());
        account.setPlatform(userInfo.getThirdPlatformType());
        account.setTimestamp(System.currentTimeMillis());
        account.setCount(account.getCount() + 1);
        account.setNick(userInfo.getNickName());
        account.setAccountType(accountType);
        return account;
    }

    @Override
    void callBack(HttpResponse response, int errorCode, T data) {
        super.callBack(response, errorCode, data);
        // Any nonzero code, including BaseAct's network errors, clears the saved token to an empty
        // string and resets the guest flag to false.
        if (errorCode != 0) {
            SdkPreferences.setAutoLoginToken(ctx, "");
            SdkPreferences.setIsGuest(ctx, false);
        }
    }

    @Override
    protected boolean needCheckSession() {
        return true;
    }
}
