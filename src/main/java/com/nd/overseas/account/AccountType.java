/*
 * Integer codes for account kinds, matched against getAccountType in AccountPool.
 */
package com.nd.overseas.account;

public interface AccountType {

    /**  游客账号 */
    int GUEST = 0;

    /** 通行证账号 */
    int USER = 1;

    /** 第三方平台账号 */
    int THIRD_PLATFORM = 2;
}
