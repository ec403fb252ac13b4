/*
 * Shared integer status codes passed to callbacks. Zero is success, small positive values report
 * account changes or platform binding results, and negative values report cancel or failure.
 * PayError reuses the negative range, and its UNLOGIN value of -5 is the same number as
 * GET_ACTIVITY_DETAIL_FAILED, so a code can only be read in the context of the call that returned
 * it.
 */
package com.nd.union.model;

/**
 * Description: 统一的回调状态码，UnionStateCode.COMMON_FAILED + x表示用于的业务失败的状态<br>
 */
public final class UnionStateCode {

    /**
     * Negative codes mean the operation did not complete. Cancel is -1 and is reported only from
     * the purchase screen.
     */
    public static final int CANCEL = -1; // 取消,(登录界面不做回调，购买界面取消做回调)
    public static final int SUCCESS = 0; // 成功
    public static final int SUCCESS_ON_LOGOUT = 1; // 退出账号
    public static final int SUCCESS_ON_SWITCH = 2; // 切换账号

    /**
     * 用户信息变更，使用SDK所保存的用户信息查询出的用户信息无效，需要重新登录
     */
    public static final int USER_INFO_CHANGE = 3;
    /**
     * The request helpers report every HTTP, server-result or parsing failure with this value, -2.
     * Business-specific failures are meant to be written as COMMON_FAILED plus an offset.
     */
    public static final int COMMON_FAILED = -2; // 通用错误，参见代码注释
    public static final int PARAM_INVALID = -3; // 参数无效，参见代码注释

    // 实名认证未通过
    public static final int REAL_NAME_INVALID = -4;

    /**
     * 活动SDK拉取活动信息失败
     */
    public static final int GET_ACTIVITY_DETAIL_FAILED = -5;

    /**
     * 活动平台用户绑定平台信息
     */
    public static final int BIND_PLATFORM_SUCCESS = 4;
    /**
     * 游戏平台用户绑定第三方平台的结果检测
     */
    public static final int PLATFORM_THIRD_PLATFORM_CHECK = 5;
    /**
     * open 第三方平台用户被绑定到游戏平台
     */
    public static final int PLATFORM_THIRD_PLATFORM_UN_BIND = 6;
    /**
     * 首次允许授权后下发激活码(携带奖品CODE码)
     */
    public static final int BIND_PLATFORM_SUCCESS_WITH_AWARD = 7;

    /**
     * 游戏平台用户绑定第三方平台的结果检测(返回奖品CODE码)
     */
    public static final int PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD = 8;

    /**
     * 支付错误码
     */
    public interface PayError {
        /**
         * 用户未登录
         */
        int UNLOGIN = -5;
        /**
         * 未传递角色信息
         */
        int WITHOUT_ROLE_INFO = -6;
    }
}
