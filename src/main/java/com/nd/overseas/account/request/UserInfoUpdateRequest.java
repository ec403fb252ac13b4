/*
 * Refreshes the logged-in user's profile from the server into SdkCore's NdUserInfo, then updates
 * the matching saved account through AccountManager. The request has no parameters: start sends
 * it, and parseResponse does all the work before reporting the server error code.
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

import java.util.HashMap;

/**
 * <p>请求用户信息更新
 *
 */
public class UserInfoUpdateRequest extends BaseTask<Void> {
    public UserInfoUpdateRequest(Context context,
            NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    @Override
    protected short getCommandId() {
        return 11;
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        // Nothing is updated when no user is cached, or when the returned Uin differs from the
        // cached one, which keeps a reply for another account from overwriting this profile. The
        // callback still fires in both cases.
        if (userInfo != null) {
            String uin = reader.getString("Uin");
            
            if (TextUtils.equals(uin, userInfo.getUin())) {
                userInfo.setUin(uin);
                userInfo.setNickName(reader.getString("NickName"));
                userInfo.setUserName(reader.getString("UserName"));
                userInfo.setEmail(reader.getString("Email"));
                userInfo.setGuest(reader.getInt("IsGuest", 0) == 1);
                userInfo.setUserCode(reader.getString("UserCode"));
                
                // 写入用户记录
                int loginType = 1;
                // The login type is 0 for a guest, 2 when the user has a third-party platform type
                // other than -1, and 1 otherwise; for example, a non-guest with type -1 stays at
                // 1. Guest status comes from the IsGuest value stored just above.
                if (userInfo.isGuest()) {
                    loginType = 0;
                } else if (userInfo.getThirdPlatformType() != -1) {
                    // 第三方登录
                    loginType = 2;
                }
                // Only an existing saved account is updated. updateUserRecord returns null when
                // none matches, and then nothing is added.
                Account newAccount = updateUserRecord(userInfo, loginType);
                if (newAccount != null) {
                    AccountManager.add(context, newAccount);
                }
            }
        }
        
        // The server error code is passed through even when the profile was not updated.
        deliverResult(reader, reader.getErrorCode(), null);
        return true;
    }
    
    @Override
    protected int getRequestType() {
        return 2;
    }
    
    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }
    
    public int start() {
        return send();
    }
    
    /**
     * Looks up the saved account by user name, not by Uin, and copies the Uin, platform type, nick
     * and login type onto it. It also stamps the current time and increments the use count by one.
     * It returns null without changing anything when no account matches.
     */
    private Account updateUserRecord(NdUserInfo userInfo, int loginType) {
        Account account = AccountManager.findById(context, userInfo.getUserName());
        if (account == null) {
            return null;
        }

        account.setAccountId(userInfo.getUin());
        account.setPlatform(userInfo.getThirdPlatformType());
        account.setTimestamp(System.currentTimeMillis());
        account.setCount(account.getCount() + 1);
        account.setNick(userInfo.getNickName());
        account.setAccountType(loginType);

        return account;
    }
}
