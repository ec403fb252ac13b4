/*
 * Groups the constants that the analytics code uses: RunEnv values that AnalyticsHelper.init hands
 * to the config's setEnv, ErrorType levels that getExceptionLogLevel returns, paired display
 * labels and machine codes for account-flow events, and purchase type and category strings. Every
 * group is a nested interface, so each field is implicitly public static final. Each field is also
 * a constant expression, so its value is copied into callers at compile time, and changing a value
 * means recompiling every user.
 */
package com.nd.overseas.analy;

public interface Event {

    /**
     * Environment codes for the config's setEnv, chosen in init from the allowDebug flag.
     */
    interface RunEnv {
        int PRODUCT = 1;   //正常模式
        int SANDBOX = 2;   //调试模式
    }

    /**
     * Error severity levels; getExceptionLogLevel yields only CRASH or EXCEPTION from this set.
     */
    interface ErrorType {
        int CRASH = 1;         //崩溃
        int EXCEPTION = 2;     //异常
        int STUCK = 3;         //卡顿
        int ANR = 4;           //无响应
    }

    /**
     * Display labels listed in the same order as EventCode, with 39 entries against EventCode's
     * 38.
     */
    interface EventName {

        /**
         * Holds the same text as Category.LOGIN_DIALOG_SHOW, so code that compares strings by
         * value cannot tell the two apart.
         */
        String EVENT_NAME_NDSDK_LOGIN_SHOW = "弹出登录框";
        String EVENT_NAME_NDSDK_LOGIN_SUBMIT = "账号密码页面，点击登录";
        String EVENT_NAME_NDSDK_RELOGIN_OTHERACCOUNT = "点击其他账号登录";
        String EVENT_NAME_NDSDK_RELOGIN_NEWACCOUNT = "点击添加新账号";
        String EVENT_NAME_NDSDK_RELOGIN_AUTOLOGIN = "账号自动登录页面，点击登录";
        String EVENT_NAME_NDSDK_THIRDLOGIN_CLICK = "点击第三方登录按钮";
        /**
         * This is the one label without an EVENT_CODE counterpart. Pair names and codes by suffix,
         * not by position, or every code from THIRDLOGIN_SUCCESS onward is off by one.
         */
        String EVENT_NAME_NDSDK_SWITCH_THIRD_CLICK = "切换账号点击第三方登录按钮";
        String EVENT_NAME_NDSDK_THIRDLOGIN_SUCCESS = "第三方登录成功";
        String EVENT_NAME_NDSDK_THIRDLOGIN_FAIL = "第三方登录失败";
        String EVENT_NAME_NDSDK_THIRDLOGIN_CANCEL = "第三方登录取消";
        String EVENT_NAME_NDSDK_GUEST_LOGIN = "点击游客登录";
        String EVENT_NAME_NDSDK_GUEST_PERMISSION_CONFIRM = "游客登录申请权限提示确认";
        String EVENT_NAME_NDSDK_GUEST_PERMISSION_ALLOW = "允许游客登录申请权限";
        String EVENT_NAME_NDSDK_GUEST_PERMISSION_REJECT = "拒绝游客登录申请权限";
        String EVENT_NAME_NDSDK_GUEST_LOGIN_SUCCESS = "游客登录成功";
        String EVENT_NAME_NDSDK_GUEST_LOGIN_FAIL = "游客登录失败";
        String EVENT_NAME_NDSDK_GUEST_LOGIN_SHOW = "切换游客账号时--弹出二次确认框";
        String EVENT_NAME_NDSDK_GUEST_LOGIN_CONFIRM = "切换游客账号时--点击二次确认登录按钮";
        String EVENT_NAME_NDSDK_GUEST_FINDACCOUNT = "点击找回游客账号";
        String EVENT_NAME_NDSDK_GUEST_SCREENSHOT_CONFIRM = "游客帐号首次登录存入相册";
        String EVENT_NAME_NDSDK_GUEST_BIND_SUCCESS = "游客绑定成功";
        String EVENT_NAME_NDSDK_GUEST_BIND_FAIL = "游客绑定失败";
        String EVENT_NAME_NDSDK_REGISTER_SUCCESS = "注册成功";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY = "三方账号验证";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS = "三方验证成功";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL = "三方验证失败";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND = "三方账号解绑";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS = "三方解绑成功";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL = "三方解绑失败";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND = "三方账号绑定";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "三方绑定成功";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "三方绑定失败";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_DISABLE = "三方绑定活动不可用";
        String EVENT_NAME_NDSDK_GUEST_BIND_OK = "绑定第三方，点击立即绑定";
        String EVENT_NAME_NDSDK_GUEST_BIND_CANCEL = "绑定第三方，点击以后绑定";
        String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS = "获取绑定的TOKEN成功";
        String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_FAIL = "获取绑定的TOKEN失败";
        String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS = "获取解绑的TOKEN成功";
        String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL = "获取解绑的TOKEN失败";
    }

    /**
     * Machine codes: each is the lowercase form of the suffix after EVENT_CODE_, so
     * EVENT_CODE_NDSDK_LOGIN_SHOW is ndsdk_login_show.
     */
    interface EventCode {
        String EVENT_CODE_NDSDK_LOGIN_SHOW = "ndsdk_login_show";
        String EVENT_CODE_NDSDK_LOGIN_SUBMIT = "ndsdk_login_submit";
        String EVENT_CODE_NDSDK_RELOGIN_OTHERACCOUNT = "ndsdk_relogin_otheraccount";
        String EVENT_CODE_NDSDK_RELOGIN_NEWACCOUNT = "ndsdk_relogin_newaccount";
        String EVENT_CODE_NDSDK_RELOGIN_AUTOLOGIN = "ndsdk_relogin_autologin";
        String EVENT_CODE_NDSDK_THIRDLOGIN_CLICK = "ndsdk_thirdlogin_click";
        String EVENT_CODE_NDSDK_THIRDLOGIN_SUCCESS = "ndsdk_thirdlogin_success";
        String EVENT_CODE_NDSDK_THIRDLOGIN_FAIL = "ndsdk_thirdlogin_fail";
        String EVENT_CODE_NDSDK_THIRDLOGIN_CANCEL = "ndsdk_thirdlogin_cancel";
        String EVENT_CODE_NDSDK_GUEST_LOGIN = "ndsdk_guest_login";
        String EVENT_CODE_NDSDK_GUEST_PERMISSION_CONFIRM = "ndsdk_guest_permission_confirm";
        String EVENT_CODE_NDSDK_GUEST_PERMISSION_ALLOW = "ndsdk_guest_permission_allow";
        String EVENT_CODE_NDSDK_GUEST_PERMISSION_REJECT = "ndsdk_guest_permission_reject";
        String EVENT_CODE_NDSDK_GUEST_LOGIN_SUCCESS = "ndsdk_guest_login_success";
        String EVENT_CODE_NDSDK_GUEST_LOGIN_FAIL = "ndsdk_guest_login_fail";
        String EVENT_CODE_NDSDK_GUEST_LOGIN_SHOW = "ndsdk_guest_login_show";
        String EVENT_CODE_NDSDK_GUEST_LOGIN_CONFIRM = "ndsdk_guest_login_confirm";
        String EVENT_CODE_NDSDK_GUEST_FINDACCOUNT = "ndsdk_guest_findaccount";
        String EVENT_CODE_NDSDK_GUEST_SCREENSHOT_CONFIRM = "ndsdk_guest_screenshot_confirm";
        String EVENT_CODE_NDSDK_GUEST_BIND_SUCCESS = "ndsdk_guest_bind_success";
        String EVENT_CODE_NDSDK_GUEST_BIND_FAIL = "ndsdk_guest_bind_fail";
        String EVENT_CODE_NDSDK_REGISTER_SUCCESS = "ndsdk_register_success";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY = "ndsdk_third_account_verify";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS = "ndsdk_third_account_verify_success";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL = "ndsdk_third_account_verify_fail";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND = "ndsdk_third_account_unbind";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS = "ndsdk_third_account_unbind_success";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL = "ndsdk_third_account_unbind_fail";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND = "ndsdk_third_account_bind";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "ndsdk_third_account_bind_success";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "ndsdk_third_account_bind_fail";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_DISABLE = "ndsdk_third_account_bind_disable";
        String EVENT_CODE_NDSDK_GUEST_BIND_OK = "ndsdk_guest_bind_ok";
        String EVENT_CODE_NDSDK_GUEST_BIND_CANCEL = "ndsdk_guest_bind_cancel";
        String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS = "ndsdk_get_bind_web_token_success";
        String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_FAIL = "ndsdk_get_bind_web_token_fail";
        String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS = "ndsdk_get_unbind_web_token_success";
        String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL = "ndsdk_get_unbind_web_token_fail";
    }

    /**
     * Purchase type strings, each equal to its own constant name; purchaseEvent passes its
     * purchaseType argument through as given, without checking it against this set.
     */
    interface PurchaseType {

        String PAY = "PAY";
        String RECHARGE = "RECHARGE";
        String CREATE = "CREATE";
        String FAIL = "FAIL";
    }

    /**
     * Category values are display text rather than codes; AnalyticsHelper forwards category
     * arguments to listeners under the key category without checking them against this set.
     */
    interface Category {

        String LOGIN_DIALOG_SHOW = "弹出登录框";

        String REGISTER_FINISH = "注册结束";

        String RE_LOGIN = "退出登录后，重新登录";

        String NORMAL_LOGIN = "正常登录";

        String FAST_LOGIN = "快速注册";

        String THIRD_LOGIN = "第三方登录";

        String GUEST_LOGIN = "游客登录";

        //游客登录流程中统计的权限申请信息
        String GUEST_LOGIN_PERMISSION = "游客登录权限申请";

        /**
         * Shares the name PAY with PurchaseType.PAY but holds different text, so a reference must
         * name the enclosing interface to get the intended value.
         */
        String PAY = "支付";

        String BIND_EMAIL = "绑定邮箱";

        String BIND_THIRD_PLATFORM = "绑定第三方帐户";

        String THIRD_PLATFORM_WEB_BIND_AND_UN_BIND = "三方平台关联";

        /**
         * Like every entry here, this is a standalone string: AnalyticsHelper references none of
         * these categories and takes categories only as plain String arguments.
         */
        String WEB_LOAD = "网页加载";
    }
}
