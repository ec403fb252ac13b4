package com.nd.union.model;

import java.io.Serializable;

/**
 * Description: 渠道用户信息<br/>
 */
public class UnionUserInfo implements Serializable {

    /**
     * 渠道用户ID
     */
    public String accountId;
    /**
     * 渠道用户登录凭证
     */
    public String token;
    /**
     * 保存其他服务端用户数据{
     * 使用JSONObject存储键值对，注意不要重复
     * }
     */
    public String extra;
    /**
     * 渠道用户登录平台
     */
    public int platform;

}
