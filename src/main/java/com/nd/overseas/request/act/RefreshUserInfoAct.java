/*
 * Re-fetches the current user's profile, updates the in-memory NdUserInfo and refreshes the
 * matching AccountPool entry. Updates apply only when the response Uin equals the current user's,
 * so a response for another account changes nothing. The listener always gets the response's own
 * error code.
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

import java.util.HashMap;

public class RefreshUserInfoAct extends BaseAct<Void> {

    public RefreshUserInfoAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int req() {
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 11;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        // With no current user nothing is updated, but the callback still runs.
        NdUserInfo userInfo = NdInternalSDK.getInstance().getUserInfo();
        if (userInfo != null) {
            //获取修改用户信息
            String uin = response.getValueByParam("Uin");
            // TextUtils.equals treats two nulls as equal, so a missing Uin still matches a user
            // whose uin is null.
            if (TextUtils.equals(uin, userInfo.getUin())) {
                userInfo.setUin(uin);
                userInfo.setNickName(response.getValueByParam("NickName"));
                userInfo.setUserName(response.getValueByParam("UserName"));
                userInfo.setEmail(response.getValueByParam("Email"));
                userInfo.setGuest(1 == response.getIntValueByParam("IsGuest", 0));
                userInfo.setThirdAccountList(response.getArrayValueByParams("ThirdAccountList"));
                //设置用户类型
                int type;
                if (userInfo.isGuest()) {
                    type = 0;
                } else if(userInfo.getThirdPlatformType() !=-1){
                    type = 2;
                }else{
                    type = 1;
                }
                //保存用户信息
                Account account = getAccount(userInfo, type);
                // getAccount gives null when the pool has no entry for this user name, and then
                // nothing is saved.
                if (account != null) {
                    AccountPool.add(ctx, account);
                }
            }
        }
        callBack(response, response.getErrorCode(), null);
        return true;
    }

    /**
     * *********************
     * 内部实现
     * *********************
     */

    /**
     * 构建账号
     */
    private Account getAccount(NdUserInfo userInfo, int accountType) {

        // Only an account already pooled under this user name is updated, and none is created
        // here. Each refresh bumps its count by one and resets its timestamp to now.
        Account account = AccountPool.obtain(ctx, userInfo.getUserName());

        if (account == null) {
            account = null;
        } else {
            account.setId(userInfo.getUin());
            account.setPlatform(userInfo.getThirdPlatformType());
            account.setTimestamp(System.currentTimeMillis());
            account.setCount(account.getCount() + 1);
            account.setNick(userInfo.getNickName());
            account.setAccountType(accountType);
        }

        return account;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        return null;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }

}
