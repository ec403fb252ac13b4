/*
 * Lists the function ids carried in header bytes 1 and 2 of a packet and returned by
 * PacketReader.getAct.
 */
package com.nd.overseas.request.constant;

public class ConstantActCode {

    /**
     * Each id is a short, so it must stay at or below 32767; all the ids here are distinct.
     */
    public final static short ACT_INIT = 1;
    public final static short ACT_REFRESH_USER_INFO = 11;
    /*创建订单数据包*/
    public final static short ACT_CREATE_ORDER = 10001;

    public final static short ACT_BIND_THIRD_PLATFORM = 48;
    public final static short ACT_LOGIN_BY_THIRD_PLATFORM = 47;
    public final static short ACT_THIRD_LOGIN_PLATFORM_LIST = 46;
    /**
     * Kept alongside ACT_THIRD_LOGIN_PLATFORM_LIST, with its own id.
     */
    public final static short ACT_THIRD_LOGIN_PLATFORM_LIST_NEW = 40;   //新第三方平台绑定信息接口

    public final static short ACT_UN_BIND_THIRD_PLATFORM = 10003;

    public final static short ACT_SEND_EMAIL_VERIFY_CODE = 63;
    public final static short ACT_BIND_EMAIL = 64;
    public final static short ACT_LOGIN = 65;

    public final static short ACT_GET_PRE_USER = 88;        //获取用户信息
    public final static short ACT_REGISTER = 89;
    public final static short ACT_GUEST_LOGIN = 90;         //游客登录
    public final static short ACT_GET_WEB_TOKEN = 91;       //获取webToken

    public final static short ACT_LOGOUT = 100;             //登出
    public final static short ACT_UPLOAD_LOG = 999 ;        //上传sdk错误信息
}
