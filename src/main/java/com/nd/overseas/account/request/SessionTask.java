/*
 * Base for requests whose successful reply carries a login session. parseResponse() refills the
 * shared NdUserInfo in SdkCore from the reply and saves the user name, auto-login sign and guest
 * flag. It then checks that Uin and SessionId are present and records the login in the local
 * account list through AccountManager. Because requiresSession() returns true, the base send()
 * sets up a session first when none exists. deliverResult() resets the saved guest flag on any
 * nonzero code.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.AccountPrefs;

/**
 * 会话任务基类，处理包含会话信息的服务响应。
 *
 * <p>除基类的回调分发外，还负责从响应中提取用户数据、构建 {@link Account} 对象、
 * 持久化登录信息，并将 {@link NdUserInfo} 存储到 {@link SdkCore}。</p>
 */
public abstract class SessionTask<T> extends BaseTask<T> {

    /** 当前登录类型 */
    private int loginType;

    SessionTask(Context context, NdCallbackListener<T> listener) {
        super(context, listener);
    }

    @Override
    final protected boolean parseResponse(PacketReader response) {
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();

        // An existing user object is cleared and reused rather than replaced, so code holding it
        // sees the new values.
        if (userInfo == null) {
            userInfo = new NdUserInfo();
            SdkCore.getInstance().setUserInfo(userInfo);
        } else {
            userInfo.clear();
        }

        userInfo.setSessionId(response.getString("SessionId"));
        userInfo.setUin(response.getString("Uin"));
        userInfo.setNickName(response.getString("NickName"));
        userInfo.setUserName(response.getString("UserName"));
        userInfo.setEmail(response.getString("Email"));
        userInfo.setGuest(response.getInt("IsGuest", 0) == 1);
        userInfo.setPwd(response.getString("Pwd"));
        userInfo.setThirdPlatformType(response.getInt("ThirdPlatformType", -1));
        userInfo.setThirdPlatformOpenId(response.getString("ThirdPlatformOpenId"));
        userInfo.setPasspodStatus(response.getString("PasspodStatus"));
        userInfo.setPayUserName(response.getString("PayUserName"));
        userInfo.setIsNewUser(response.getInt("IsNewUser", 0));
        userInfo.setUserSource(response.getInt("UserSource", 0));
        userInfo.setUserCode(response.getString("UserCode"));

        // These values are saved before the Uin and SessionId check, so they are stored even when
        // the reply is then rejected with -1.
        AccountPrefs.saveUserName(context, userInfo.getUserName());
        String sign = response.getString("AutoLoginSign");
        AccountPrefs.saveAutoToken(context, sign);
        AccountPrefs.saveGuest(context, userInfo.isGuest());

        // The method returns true after sending -1, so the base class does not send a second -1.
        if (TextUtils.isEmpty(userInfo.getUin())
                || TextUtils.isEmpty(userInfo.getSessionId())) {
            deliverResult(response, -1, null);
            return true;
        }

        // 0 游客，1 普通账号，2 第三方账号
        if (userInfo.isGuest()) {
            // Example: IsGuest 1 gives type 0 whatever the platform. IsGuest 0 with
            // ThirdPlatformType 5 gives type 2, and IsGuest 0 with the default -1 gives type 1.
            loginType = 0;
        } else {
            if (userInfo.getThirdPlatformType() != -1) {
                loginType = 2;
            } else {
                loginType = 1;
            }
        }

        Account account = buildAccount(userInfo, sign, loginType);
        if (account != null) {
            AccountManager.add(context, account);
        }
        deliverResult(response, response.getErrorCode(), null);
        return true;
    }

    /**
     * A third-party login removes any saved account for that platform and creates a new one. Other
     * logins update the account saved under the same user name, or create it. Either way the use
     * count rises by one and the timestamp is set to now.
     */
    private Account buildAccount(NdUserInfo userInfo, String sign, int type) {
        Account account = null;
        if (type == 2) {
            AccountManager.removeByPlatform(context, userInfo.getThirdPlatformType());
            account = new Account(userInfo.getUserName(), sign);
        } else {
            account = AccountManager.findById(context, userInfo.getUserName());
            if (account == null) {
                account = new Account(userInfo.getUserName(), sign);
            } else {
                account.setSign(sign);
            }
        }
        account.setAccountId(userInfo.getUin());
        account.setPlatform(userInfo.getThirdPlatformType());
        account.setTimestamp(System.currentTimeMillis());
        account.setCount(account.getCount() + 1);
        account.setNick(userInfo.getNickName());
        account.setAccountType(type);
        return account;
    }

    @Override
    void deliverResult(PacketReader response, int code, T result) {
        super.deliverResult(response, code, result);
        // Any nonzero code, including network errors, saves the guest flag as false after the
        // listener has been called.
        if (code != 0) {
            AccountPrefs.saveGuest(context, false);
        }
    }

    @Override
    protected boolean requiresSession() {
        return true;
    }
}
