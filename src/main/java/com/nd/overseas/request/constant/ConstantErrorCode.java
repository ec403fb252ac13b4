/*
 * Names the error codes that PacketReader.getErrorCode reads from header bytes 3 to 6, where 0
 * means success. Negative codes are added for failures the client meets in its own network and
 * parsing steps.
 */
package com.nd.overseas.request.constant;

public class ConstantErrorCode {
    public static final int RESPONSE_CODE_0 = 0;        //成功
    public static final int RESPONSE_CODE_1 = 1;        //解密失败
    public static final int RESPONSE_CODE_2 = 2;        //应用程序未注册
    public static final int RESPONSE_CODE_3 = 3;        //不存在此函数
    public static final int RESPONSE_CODE_4 = 4;        //参数无效
    public static final int RESPONSE_CODE_5 = 5;        //初始化失败
    public static final int RESPONSE_CODE_6 = 6;        //服务器出错
    public static final int RESPONSE_CODE_7 = 7;        //该用户不存在
    public static final int RESPONSE_CODE_8 = 8;        //应用程序平台不支持
    public static final int RESPONSE_CODE_9 = 9;        //不存在该支付编号
    public static final int RESPONSE_CODE_10 = 10;        //Pass65认证失败
    public static final int RESPONSE_CODE_11 = 11;        //该邮箱已绑定
    public static final int RESPONSE_CODE_12 = 12;        //该邮箱已被注册
    public static final int RESPONSE_CODE_13 = 13;        //登录失败
    public static final int RESPONSE_CODE_14 = 14;        //验证码有误
    public static final int RESPONSE_CODE_15 = 15;        //该用户已被注册
    public static final int RESPONSE_CODE_16 = 16;        //请登录
    public static final int RESPONSE_CODE_17 = 17;        //未找到上个账户,未能退出
    public static final int RESPONSE_CODE_90001 = 90001;        //原密码错误
    public static final int RESPONSE_CODE_90002 = 90002;        //未通过邮箱注册

    /*
     * App客户端用户请求权限错误
     * */
    public static final int RESPONSE_CODE_100001 = 100001;

    /*订单模块-验证支付重复提交错误,当验证发货出现错误时，输出消息*/
    public static final int RESPONSE_CODE_999 = 999;

    //iap_google 个人用户返回的错误格式
    public static final int RESPONSE_CODE_996 = 996;
    /**
     * 997 and 998 fall under the same heading as 996 above.
     */
    public static final int RESPONSE_CODE_997 = 997;
    public static final int RESPONSE_CODE_998 = 998;

    /*开发自定义错误码*/
    public static final int RESPONSE_CODE_1001 = 1001;
    /**
     * 1001 to 1007 form one block, and only 1006 has a stated meaning.
     */
    public static final int RESPONSE_CODE_1002 = 1002;
    public static final int RESPONSE_CODE_1003 = 1003;
    public static final int RESPONSE_CODE_1004 = 1004;
    public static final int RESPONSE_CODE_1005 = 1005;
    public static final int RESPONSE_CODE_1006 = 1006;  //未调用绑定第三方平台接口
    public static final int RESPONSE_CODE_1007 = 1007;

    /**手动添加**/
    public static final int INNER_ERROR_1 = -1;             //HttpClient网络请求异常
    /**
     * The digits in each INNER_ERROR name give the absolute value, so INNER_ERROR_11 is -11.
     */
    public static final int INNER_ERROR_11 = -11;             //HttpUrlConnection获取响应异常
    public static final int INNER_ERROR_12 = -12;             //HttpUrlConnection获取输入流异常
    /**
     * Being negative, these values cannot clash with any server code listed here, all of which are
     * zero or above.
     */
    public static final int INNER_ERROR_2 = -2;             //返回码解析异常
    public static final int INNER_ERROR_3 = -3;             //远程登录异常
}
