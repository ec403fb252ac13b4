/*
 * Static entry points for the SDK's server calls. Each method builds a fresh action object around
 * the caller's listener, passes it the call's arguments and starts the request. The int returned
 * is the network request id from the action, or 0 when the action must first run an initialization
 * to get a session; in that case the real id is assigned later. Results are not returned directly:
 * they arrive through the listener's callback together with an outward error code.
 */
package com.nd.overseas.request;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.request.act.BindEmailAct;
import com.nd.overseas.request.act.BindThirdPlatformAct;
import com.nd.overseas.request.act.CreateOrderAct;
import com.nd.overseas.request.act.GetPreUserAct;
import com.nd.overseas.request.act.GetThirdLoginListAct;
import com.nd.overseas.request.act.GetWebTokenAct;
import com.nd.overseas.request.act.GuestLoginAct;
import com.nd.overseas.request.act.InitializeAct;
import com.nd.overseas.request.act.LoginAct;
import com.nd.overseas.request.act.LogoutAct;
import com.nd.overseas.request.act.RefreshUserInfoAct;
import com.nd.overseas.request.act.RegisterAct;
import com.nd.overseas.request.act.SendVerifyCodeAct;
import com.nd.overseas.request.act.ThirdLoginAct;
import com.nd.overseas.request.act.UnBindThirdPlatformAct;
import com.nd.overseas.request.act.UploadLogAct;
import com.nd.overseas.request.entity.PreUserResult;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

public class Request {

    /**
     * SDK初始化请求
     *
     * @param ctx
     * @param listener 异步回调
     * @return requestId
     */
    public static int init(Context ctx, NdCallbackListener<Void> listener) {
        InitializeAct act = new InitializeAct(ctx, listener);
        return act.req();
    }


    /**
     * SDK登陆请求
     *
     * @param listener 异步回调
     * @return requestId
     */
    public static int login(Context ctx, NdCallbackListener<Void> listener, String account, String password, boolean autoLogin) {
        // A new LoginAct per call gives each login its own request id and reply buffer, so
        // overlapping calls do not share that state.
        LoginAct act = new LoginAct(ctx, listener);
        return act.req(account, password, autoLogin);
    }



    /**
     * 获取第三方登陆列表
     *
     * @param ctx
     * @param listener 异步回调
     * @return requestId
     */
    public static int getThirdLoginList(Context ctx, NdCallbackListener<Void> listener) {
        GetThirdLoginListAct act = new GetThirdLoginListAct(ctx, listener);
        return act.req();
    }


    //第三方登陆
    public static int thirdLogin(Context ctx, NdCallbackListener<Void> listener, int platform_type, String oauthParams) {
        ThirdLoginAct act = new ThirdLoginAct(ctx, listener);
        return act.req(platform_type, oauthParams);
    }


    /**
     * SDK游客登陆请求
     *
     * @param listener 异步回调
     * @return requestId
     */
    public static int guestLogin(Context ctx, NdCallbackListener<Void> listener) {
        GuestLoginAct act = new GuestLoginAct(ctx, listener);
        return act.req();
    }


    /**
     * 注册
     *
     * @param listener 异步回调
     * @return requestId
     */
    public static int register(Context ctx, String name, String passwd, NdCallbackListener<Void> listener) {
        RegisterAct act = new RegisterAct(ctx, listener);
        return act.req(name, passwd);
    }


    /**
     * 刷新用户信息
     *
     * @param listener
     * @return
     */
    public static int refreshUserInfo(Context ctx, NdCallbackListener<Void> listener) {
        RefreshUserInfoAct act = new RefreshUserInfoAct(ctx, listener);
        return act.req();
    }



    /**
     * 登出事件
     *
     * @param listener 异步回调
     * @return requestId
     */
    public static int logout(Activity activity, NdCallbackListener<Void> listener) {
        // Takes an Activity rather than a plain Context and passes it straight to LogoutAct.
        LogoutAct act = new LogoutAct(activity, listener);
        return act.req();
    }

    //发送邮箱验证码
    public static int sendVerifyCode(Context ctx, NdCallbackListener<Void> listener, String email) {
        SendVerifyCodeAct act = new SendVerifyCodeAct(ctx, listener);
        return act.req(email);
    }

    //绑定邮箱
    public static int bindEmail(Context ctx, NdCallbackListener<Void> listener, String email, String verifyCode) {
        BindEmailAct act = new BindEmailAct(ctx, listener);
        // The email and code are sent as the Email and Code parameters of action 64, and the
        // listener gets the server's result code.
        return act.req(email, verifyCode);
    }

    /**
     * 创建订单
     *
     * @param ctx
     * @param params
     * @param listener
     * @return
     */
    public static int createOrder(Context ctx, NdPayInfo params, String channel, String packagename, NdCallbackListener<String> listener) {
        // The order fields come from params plus the channel and package name given here. On
        // success the listener receives the reply's TranResult value as its String data.
        CreateOrderAct act = new CreateOrderAct(ctx, listener);
        return act.req(params, channel, packagename);
    }


    //绑定第三方账号
    public static int bindThirdPlatform(Activity ctx, NdCallbackListener<Void> listener, int type, String oauthParams) {
        BindThirdPlatformAct act = new BindThirdPlatformAct(ctx, listener);
        // type is sent as the decimal string ThirdPlatformType, together with the OAuth
        // parameters, under action 48.
        return act.req(type, oauthParams);
    }

    //解绑第三方账号
    public static int unBindThirdPlatform(Activity ctx, NdCallbackListener<Void> listener, int type) {
        UnBindThirdPlatformAct act = new UnBindThirdPlatformAct(ctx, listener);
        return act.req(type);
    }


    public static int uploadLog(Context ctx, NdCallbackListener<String> listener, String eventCode, String eventName, String eventLog, String logType) {
        // The listener is typed for a String result; the four strings are handed to UploadLogAct
        // unchanged.
        UploadLogAct act = new UploadLogAct(ctx, listener);
        return act.req(eventCode, eventName, eventLog, logType);
    }

    public static int getWebToken(Context ctx, String gameParam, NdCallbackListener<WebTokenResult> listener) {
        GetWebTokenAct act = new GetWebTokenAct(ctx, listener);
        return act.req(gameParam);
    }

    public static int getPreUser(Context ctx, NdCallbackListener<PreUserResult> listener) {
        // Sends an empty parameter set. On success the listener receives a PreUserResult holding
        // the reply's UserName and Password values.
        GetPreUserAct act = new GetPreUserAct(ctx, listener);
        return act.req();
    }

}
