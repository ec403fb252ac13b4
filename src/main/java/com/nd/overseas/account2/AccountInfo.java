/*
 * Plain data holder for one logged-in account: guest flag, login count and type, bind need, phone,
 * agreement link, bound platforms, token and icon bytes.
 */
package com.nd.overseas.account2;

import com.nd.overseas.third.login.entity.LoginInfo;

import java.util.List;

public class AccountInfo {

    public boolean guest;

    public String userName;

    public int loginCount;

    public int loginType;

    public boolean needBind;

    public String phone;

    public String agreementUrl;

    /**
     * 绑定的第三方平台
     */
    public List<LoginInfo> platformConfig;

    public String token;

    public byte[] iconBytes;
}
