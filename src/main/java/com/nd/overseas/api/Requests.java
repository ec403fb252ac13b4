package com.nd.overseas.api;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.account.request.BindStatusTask;
import com.nd.overseas.account.request.CredentialsTask;
import com.nd.overseas.account.request.EmailCodeTask;
import com.nd.overseas.account.request.EventLogRequest;
import com.nd.overseas.account.request.GuestLoginRequest;
import com.nd.overseas.account.request.LoginRequest;
import com.nd.overseas.account.request.PayTask;
import com.nd.overseas.account.request.ThirdLoginTask;
import com.nd.overseas.account.request.ThirdPlatformBindRequest;
import com.nd.overseas.account.request.ThirdPlatformListRequest;
import com.nd.overseas.account.request.ThirdPlatformQueryRequest;
import com.nd.overseas.account.request.UserInfoUpdateRequest;
import com.nd.overseas.account.request.SessionInitRequest;
import com.nd.overseas.account.request.CallbackRequest;
import com.nd.overseas.account.request.AccountBindRequest;
import com.nd.overseas.account.request.EmailVerifyRequest;
import com.nd.overseas.account.request.WebTokenByGameRequest;
import com.nd.overseas.account.request.WebTokenOAuthRequest;
import com.nd.overseas.account.request.WebTokenThirdRequest;
import com.nd.overseas.api.model.AccountResult;
import com.nd.overseas.api.model.AuthInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * 请求门面类。
 *
 * <p>统一管理各类请求的创建和执行，提供认证、支付、查询、
 * 验证、事件上报等操作的便捷调用入口。</p>
 */
public class Requests {

    // 认证相关

    /**
     * 账号登录。
     *
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     * @return 请求 ID
     */
    public static int loginWithAccount(Context context,
                                       NdCallbackListener<Void> listener, String username, String password,
                                       boolean remember, boolean manualLogin) {
        // Each call creates a new request object, so results never mix between calls. The return
        // value is the id from that request.
        return new LoginRequest(context, listener).login(username, password, remember, manualLogin);
    }

    /**
     * 获取第三方平台列表。
     *
     * @param context 上下文
     * @return 请求 ID
     */
    public static int fetchConfig(Context context, NdCallbackListener<Void> listener) {
        return new ThirdPlatformListRequest(context, listener).start();
    }

    /**
     * 游客登录。
     *
     * @param context 上下文
     * @return 请求 ID
     */
    public static int guestLogin(Context context,
                             NdCallbackListener<Void> listener) {
        return new GuestLoginRequest(context, listener).start();
    }

    /**
     * 会话初始化。
     *
     * @param context 上下文
     * @return 请求 ID
     */
    public static int init(Context context, NdCallbackListener<Void> listener) {
        return new SessionInitRequest(context, listener).start();
    }

    /**
     * 刷新用户信息。
     *
     * @param context 上下文
     * @return 请求 ID
     */
    public static int refreshUserInfo(Context context, NdCallbackListener<Void> listener) {
        return new UserInfoUpdateRequest(context, listener).start();
    }

    /**
     * 第三方平台登录。
     *
     * @param activity 上下文
     * @param platformId 第三方平台类型
     * @param uid OAuth 参数
     * @return 请求 ID
     */
    public static int thirdPartyLogin(Activity activity, final NdCallbackListener<Void> listener,
                                      int platformId, String uid) {
        // The activity is passed on as the request context.
        return new ThirdPlatformQueryRequest(activity, listener).login(platformId, uid);
    }

    /**
     * 绑定第三方平台账号。
     *
     * @param context 上下文
     * @param platformId 平台标识
     * @param uid 第三方平台参数
     * @return 请求 ID
     */
    public static int bindThirdPlatform(Context context,
                                        NdCallbackListener<Void> listener, int platformId, String uid) {
        // uid is sent unchanged as OAuthParams, and platformId as ThirdPlatformType.
        return new ThirdLoginTask(context, listener).bindThirdPlatform(platformId, uid);
    }

    /**
     * 发送邮箱验证码。
     *
     * @param context 上下文
     * @param email 接收验证码的邮箱
     * @return 请求 ID
     */
    public static int sendVerifyCode(Context context, NdCallbackListener<Void> listener,
                              String email) {
        return new EmailVerifyRequest(context, listener).requestEmail(email);
    }

    /**
     * 注册账号。
     *
     * @param context 上下文
     * @param userName 用户名
     * @param password 密码
     * @return 请求 ID
     */
    public static int register(Context context, String userName,
                                     String password, NdCallbackListener<Void> listener) {
        // The listener comes after the credentials here, unlike in most methods of this class.
        return new AccountBindRequest(context, listener).register(userName, password);
    }

    /**
     * 登出。
     *
     * @param activity 上下文
     * @param listener 回调
     * @return 请求 ID
     */
    public static int logout(Activity activity, NdCallbackListener<Void> listener) {
        return new CallbackRequest(activity, listener).start();
    }

    /**
     * 绑定邮箱。
     *
     * @param context 上下文
     * @param email 邮箱地址
     * @param verifyCode 验证码
     * @return 请求 ID
     */
    public static int bindEmail(Context context,
                                      NdCallbackListener<Void> listener, String email, String verifyCode) {
        // Only code 0 from the server reaches the listener as success. Every other code goes
        // through the base error handling.
        return new EmailCodeTask(context, listener).submitEmailCode(email, verifyCode);
    }

    // 交易相关

    /**
     * 发起支付。
     *
     * @param context 上下文
     * @param payInfo 支付信息（订单号、金额等）
     * @param pfs 渠道
     * @param extraParams 包名
     * @return 请求 ID
     */
    public static int pay(Context context, NdPayInfo payInfo, String pfs,
                          String extraParams, NdCallbackListener<String> listener) {
        // pfs is sent as Channel and extraParams as PackageName. payInfo must not be null.
        return new PayTask(context, listener).pay(payInfo, pfs, extraParams);
    }

    /**
     * 查询绑定状态。
     *
     * @param context 上下文
     * @param userName 用户名
     * @return 请求 ID
     */
    public static int queryBindStatus(Context context, NdCallbackListener<Void> listener, String userName) {
        // The bound and unbound platform lists end up in the SdkCore user info. The listener is
        // called even when no user info exists.
        return new BindStatusTask(context, listener).queryBindStatus(userName);
    }

    // 偏业务相关

    /**
     * 获取第三方平台绑定信息。
     *
     * @param context 上下文
     * @param platformId 平台标识
     * @param oauthParams OAuth 参数
     * @return 请求 ID
     */
    public static int queryBindInfo(Context context, NdCallbackListener<PlatformBindInfo> listener,
                                    int platformId, String oauthParams, String appId) {
        return new ThirdPlatformBindRequest(context, listener).requestBind(platformId, oauthParams, appId);
    }

    // 事件上报

    /**
     * 提交事件日志。
     *
     * @param context 上下文
     * @param eventCode 事件编码
     * @param eventType 事件类型
     * @param eventData 事件数据
     * @return 请求 ID
     */
    public static int uploadLog(Context context, NdCallbackListener<String> listener,
                                       String eventCode, String eventType, String eventData, String callback) {
        // If the server reports a session error, the event is resent once after a fresh session is
        // set up.
        return new EventLogRequest(context, listener).requestLog(eventCode, eventType, eventData, callback);
    }

    /**
     * 获取游戏页面的 webToken。
     *
     * @param context 上下文
     * @param authToken 授权 token
     * @return 请求 ID
     */
    public static int getWebToken(Context context,
                                       String authToken, NdCallbackListener<AccountResult> listener) {
        return new WebTokenByGameRequest(context, listener).requestWebToken(authToken);
    }

    /**
     * 获取访问凭证。
     *
     * @param context 上下文
     * @return 请求 ID
     */
    public static int fetchCredentials(Context context,
                                       final NdCallbackListener<AuthInfo> callback) {
        // The AuthInfo user id and token are taken from the UserName and Password response fields.
        return new CredentialsTask(context, callback).fetchCredentials();
    }

    /**
     * 获取绑定第三方平台页面的 webToken（平台授权后）。
     *
     * @param context 上下文
     * @param platformId 平台标识
     * @param oauthParams 平台授权参数
     * @param gameParam 游戏参数
     * @param activityExtra 活动参数
     * @return 请求 ID
     */
    public static int getBindWebToken(Context context, int platformId,
                                    String oauthParams, String gameParam, String activityExtra,
                                    NdCallbackListener<AccountResult> listener) {
        return new WebTokenOAuthRequest(context, listener).requestWebToken(
                platformId, oauthParams, gameParam, activityExtra);
    }

    /**
     * 获取解绑第三方平台页面的 webToken（平台授权后）。
     *
     * @param context 上下文
     * @param platformId 平台标识
     * @param oauthParams 平台授权参数
     * @param gameParam 游戏参数
     * @return 请求 ID
     */
    public static int getUnbindWebToken(Context context, int platformId,
                                    String oauthParams, String gameParam, NdCallbackListener<AccountResult> listener) {
        return new WebTokenThirdRequest(context, listener).requestWebToken(
                platformId, oauthParams, gameParam);
    }
}
