/*
 * Acts as the single control point between the outer SDK layer and its internal services: it
 * initializes resources, third-party login, payment, sharing and networking, then routes login,
 * account, payment, share and web-page requests to dialogs and helpers. Control usually passes
 * through a wrapping listener, which adds bind prompts, analytics or failure logging before the
 * caller's listener runs. The shared state is appInfo, set only by init in the main process, and
 * userInfo, whose presence alone means a user is logged in. init must run first, because pay,
 * showBindAlert and initPaySdk read appInfo without a null check.
 */
package com.nd.overseas.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.BaseWebPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IAlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.request.secret.DESede;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.PlatformInfo;
import com.nd.overseas.third.manager.ThirdSdk;
import com.nd.overseas.third.share.NdShareHelper;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.SdkPreferences;
import com.nd.overseas.util.TelephoneUtils;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.NdPaySdk;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * SDK外层到内层的控制中心,实现对内层的方法调用
 *
 */
public class NdInternalSDK {
    private static final String TAG = NdInternalSDK.class.getSimpleName();

    /**
     * Shared instance, created on the first getInstance call and then reused for the life of the
     * process.
     */
    private static NdInternalSDK instance;
    /**
     * Created once and reused, so registerLifecycleCallbacks can unregister and re-register the
     * same object when init is called again.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    /**
     * Set only by init in the main process; until then it is null, and every setShow* setter does
     * nothing.
     */
    private NdAppInfo appInfo;
    /**
     * Replaced with a fresh object on each initInternal; getInternalAppInfo creates an empty one
     * if it is read before init.
     */
    private InternalAppInfo internalAppInfo;
    /**
     * A null value means logged out; isLogin, isGuest and getSessionId all depend on this.
     */
    private NdUserInfo userInfo;
    /**
     * Null until the first addExtendPlatform call; entries keep the order in which they were
     * added.
     */
    private List<PlatformInfo> extendPlatform;
    /**
     * Returned by getSessionId only while no userInfo is set.
     */
    private String tmpSessionId;

    /**
     * Double-checked locking, so that only the first callers pay for the lock and a single
     * instance is created.
     */
    public static NdInternalSDK getInstance() {
        if (instance == null) {
            synchronized (NdInternalSDK.class) {
                if (instance == null) {
                    instance = new NdInternalSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 执行初始化操作
     *
     * @param context    应用程序上下文
     * @param appInfo    SDK应用信息
     * @param listener   初始化结果回调
     */
    public boolean init(Context context, NdAppInfo appInfo, final NdCallbackListener<Void> listener) {
        // In a secondary process the listener gets code 0 with null data and nothing is
        // initialized, so appInfo stays null in that process.
        if (!isMainProcess(context)) {
            if (listener != null) {
                listener.callback(0, null);
            }
            Log.d(TAG, "非主进程，无需初始化");
        } else {
            // An invalid appInfo throws before any field is assigned, which leaves earlier state
            // untouched.
            if (appInfo.invalid()) {
                throw new RuntimeException("init app info invalid,please check!");
            }
            this.appInfo = appInfo;
            initInternal(context, listener);
        }

        // Returns true on both paths; the real outcome of main-process initialization reaches the
        // listener later, through Request.init.
        return true;
    }

    /**
     * 设置是否适应刘海屏
     */
    public void setShowNotch(boolean isSHow) {
        // Like the other setShow* methods, this is a silent no-op when called before init.
        if (this.appInfo != null) {
            appInfo.setShowNotch(isSHow);
        }
    }

    /**
     * 设置是否显示绑定邮箱弹框
     */
    public void setShowBindEmailAlert(boolean isSHow) {
        if (this.appInfo != null) {
            appInfo.setShowBindEmailAlert(isSHow);
        }
    }

    /**
     * 设置是否显示登录界面的关闭按钮
     */
    public void setShowLoginCloseIcon(boolean isSHow) {
        if (this.appInfo != null) {
            appInfo.setShowLoginCloseIcon(isSHow);
        }
    }

    /**
     * 设置是否显示第三方登录
     */
    public void setShowThirdLogin(boolean isSHow) {
        if (this.appInfo != null) {
            appInfo.setShowThirdLogin(isSHow);
        }
    }


    /**
     * 设置是否显示游客登录
     */
    public void setShowGuestLogin(boolean show) {
        if (this.appInfo != null) {
            appInfo.setShowGuestLogin(show);
        }
    }

    /**
     * 设置默认第三方列表
     */
    public void setDefaultThirdLoginList(Context context, List<Platform> list) {
        if (this.appInfo != null) {
            appInfo.setDefaultThirdLoginList(list);
        }
        // The filter runs after the list is changed, so a VTC entry added here is removed again
        // when the carrier check fails.
        filterDefaultVtcLogin(context);
    }

    /**
     * 添加默认平台
     */
    public void addDefaultThirdLoginList(Context context, Platform... p) {
        if (this.appInfo != null) {
            appInfo.addDefaultThirdLoginList(p);
        }
        filterDefaultVtcLogin(context);
    }

    /**
     * 将默认平台设置为已配置的所有平台,实际显示数量会过滤
     */
    public void setAllDefaultThirdLoginList(Context context) {
        if (this.appInfo != null) {
            appInfo.setAllDefaultThirdLoginList();
        }
        filterDefaultVtcLogin(context);
    }

    /**
     * 非越南运营商时,从默认列表中移除VTC
     */
    private void filterDefaultVtcLogin(Context context) {
        // Edits the list held by appInfo in place. It removes the first VTC entry only and breaks
        // at once, so iteration never continues over the modified list.
        if (!TelephoneUtils.isCarrierVn(context)) {
            List<Platform> defaultList = appInfo.getDefaultThirdLoginList();
            if (defaultList != null && !defaultList.isEmpty()) {
                for (Platform p : defaultList) {
                    if (Platform.VTC == p) {
                        defaultList.remove(p);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取可用第三方登录平台
     */
    public List<Platform> supportThirdLoginList(Context context) {
        // Returns null, not an empty list, when ThirdSdk reports no platforms. Null entries are
        // skipped. A VTC entry is kept only when TelephoneUtils.isCarrierVn is true. For example,
        // platforms with codes 3 and 1 come back as [1, 3].
        Set<PlatformInfo> set = ThirdSdk.supportThirdLoginList();
        List<Platform> rs = null;
        if (set != null && !set.isEmpty()) {
            rs = new ArrayList<>();
            for (PlatformInfo p : set) {
                if (p == null) {
                    continue;
                }
                //是否过滤 VTC
                if (Platform.VTC != p.getPlatform()
                        || Platform.VTC == p.getPlatform() && TelephoneUtils.isCarrierVn(context)) {
                    rs.add(p.getPlatform());
                }
            }
            Collections.sort(rs, new Comparator<Platform>() {

                @Override
                public int compare(Platform lhs, Platform rhs) {
                    // Orders by ascending platform code, found by subtracting the two codes.
                    return lhs.getCode() - rhs.getCode();
                }

            });
        }

        return rs;
    }

    /**
     * A null callback throws before anything is added. Duplicate names are not checked, so
     * repeated calls add repeated entries.
     */
    public void addExtendPlatform(String platformName, int icon, boolean isTop, ExtendLoginCallback loginCallback) {
        if (loginCallback == null) {
            throw new RuntimeException("addExtendPlatform loginCallback cannot be null ,please check!");
        }
        PlatformInfo platformInfo = new PlatformInfo();
        platformInfo.setPlatformName(platformName);
        platformInfo.setIconId(icon);
        platformInfo.setTop(isTop);
        platformInfo.setExtendLoginCallback(loginCallback);

        if (extendPlatform == null) {
            extendPlatform = new ArrayList<>();
        }
        extendPlatform.add(platformInfo);
    }

    public void setLogPath(String logPath){
        // The path is only handed on to NdPaySdk; nothing is stored here.
        NdPaySdk.setLogPath(logPath);
    }


    /**
     * 获取SDK版本号
     */
    public String getSdkVersion() {
        // A fixed string that is returned as it stands.
        return "2.2.1.200930";
    }

    /**
     * 设置SDK的会话监听
     */
    public void setSessionInvalidListener(final OnSessionInvalidListener listener) {
        // Stored statically in NdOverseasComCallback, so the listener does not depend on this
        // instance.
        NdOverseasComCallback.setSessionInvalidListener(listener);
    }

    /**
     * 设置SDK注册监听
     */
    public void setRegisterListener(OnRegisterListener listener) {
        NdOverseasComCallback.setRegisterListener(listener);
    }

    /**
     * 打开登录界面
     */
    public void login(final Activity context, final NdCallbackListener<NdUserInfo> loginListener) {
        // The wrapper first copies its own result onto the caller's listener. On success it does
        // not call loginListener directly; showBindAlert does that, with code 0, possibly only
        // after a bind dialog closes. Failures are passed straight through.
        NdCallbackListener<NdUserInfo> warpLoginListener = new NdCallbackListener<NdUserInfo>() {

            @Override
            public void callback(int responseCode, NdUserInfo info) {
                loginListener.setResult(this.getResult());
                if (responseCode == 0) {
                    showBindAlert(context, loginListener);
                    String userId = "";
                    if (NdInternalSDK.getInstance().getUserInfo() != null) {
                        // The analytics user id falls back to an empty string when no userInfo is
                        // set.
                        userId = NdInternalSDK.getInstance().getUserInfo().getUin();
                    }
                    AnalyticsHelper.loginEvent(context, userId, "");
                    // Runs after every successful login, right after the bind prompt is started.
                    PayManage.postLocalPayOrder(context);
                } else {
                    loginListener.callback(responseCode, info);
                }
            }
        };
        // Apart from passing true here, where switchAccount passes false, login and switchAccount
        // behave the same.
        DialogManager.showDialog(FastLoginListDialog.class, context,
                new Class[]{boolean.class, NdCallbackListener.class},
                new Object[]{true, warpLoginListener});
    }

    /**
     * 调用退出登录账户
     */
    public void logout(Activity context, boolean clearAutoLogin) {
        // Local state is cleared first, so isLogin turns false at once, before the server and
        // third-party logouts.
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;

        // Writing an empty token turns off auto-login; when clearAutoLogin is false, the stored
        // token is kept.
        if (clearAutoLogin) {
            //清除自动登录Token,下次不自动登录
            SdkPreferences.setAutoLoginToken(context, "");
        }
        //通知服务器注销
        Request.logout(context, null);

        //第三方平台退出登录
        ThirdSdk.logout();
    }



    /**
     * 切换用户界面
     */
    public void switchAccount(final Activity context, final NdCallbackListener<NdUserInfo> loginListener) {
        // Same success and failure handling as the login wrapper: bind prompt, login analytics and
        // posting of local pay orders.
        NdCallbackListener<NdUserInfo> warpLoginListener = new NdCallbackListener<NdUserInfo>() {

            @Override
            public void callback(int responseCode, NdUserInfo ndUserInfo) {
                loginListener.setResult(this.getResult());
                if (responseCode == 0) {
                    showBindAlert(context, loginListener);
                    String userId = "";
                    if (NdInternalSDK.getInstance().getUserInfo() != null) {
                        userId = NdInternalSDK.getInstance().getUserInfo().getUin();
                    }
                    AnalyticsHelper.loginEvent(context, userId, "");
                    PayManage.postLocalPayOrder(context);
                } else {
                    loginListener.callback(responseCode, ndUserInfo);
                }
            }
        };
        DialogManager.showDialog(FastLoginListDialog.class, context,
                new Class[]{boolean.class, NdCallbackListener.class},
                new Object[]{false, warpLoginListener});
    }

    /**
     * 调出用户中心
     */
    public void openUserCenter(final Activity context, final NdCallbackListener<NdUserInfo> userInfoListener) {
        // A logged-in user, guests included, gets the user-center dialog. Otherwise login runs
        // first, and a successful login is reported as code -16 with the new userInfo without
        // opening the user center. Failed logins pass their own code through.
        if (isLogin()) {
            DialogManager.showDialog(UserCenterDialog.class, context,
                    new Class[]{NdCallbackListener.class},
                    new Object[]{userInfoListener});
        } else {
            login(context, new NdCallbackListener<NdUserInfo>() {

                @Override
                public void callback(int responseCode, NdUserInfo ndUserInfo) {
                    if (responseCode == 0) {
                        userInfoListener.callback(-16, userInfo);
                    } else {
                        userInfoListener.callback(responseCode, ndUserInfo);
                    }
                }
            });
        }
    }

    /**
     * Continuing (cancel) pays as a guest. Binding (confirm) opens the user center and then pays
     * as a guest or as a regular user, depending on the user reported. If the reported user is
     * null, no payment is made and payCallBack is not called.
     */
    private void guestPayConfirmDialog(final Activity context, final NdPayInfo payInfo, final NdPayCallBack payCallBack) {
        DialogManager.showConfirmDialog(context, 0,
                Res.string.nd_alert_pay_content, Res.string.nd_pay_continue, Res.string.nd_pay_bind,
                new IConfirmPresenter() {

                    @Override
                    public void confirm() {
                        NdInternalSDK.getInstance().openUserCenter(context, new NdCallbackListener<NdUserInfo>() {
                            @Override
                            public void callback(int responseCode, NdUserInfo ndUserInfo) {
                                if (ndUserInfo != null) {
                                    if (ndUserInfo.isGuest()) {
                                        guestPay(context, payInfo, payCallBack);
                                    } else {
                                        PayManage.pay(context, payInfo, payCallBack);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        guestPay(context, payInfo, payCallBack);
                    }
                });
    }

    /**
     * The caller's callback always runs first. A Success result then also shows the post-payment
     * bind prompt.
     */
    private void guestPay(final Activity context, final NdPayInfo payInfo, final NdPayCallBack payCallBack) {
        NdPayCallBack myPayCallBack = new NdPayCallBack() {

            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int errorCode, String msg) {
                payCallBack.onComplete(chargeInfo, payState, errorCode, msg);
                if (PayState.Success == payState) {
                    showGuestPayDialog(context);
                }
            }
        };
        PayManage.pay(context, payInfo, myPayCallBack);
    }

    /**
     * Confirming opens the user center and ignores its result. Cancelling does nothing, so the
     * bind prompt is purely advisory.
     */
    private void showGuestPayDialog(final Activity context) {
        DialogManager.showConfirmDialog(context, 0,
                Res.string.nd_alert_pay_content, Res.string.nd_pay_later_bind, Res.string.nd_pay_bind,
                new IConfirmPresenter() {

                    @Override
                    public void confirm() {
                        NdInternalSDK.getInstance().openUserCenter(context, new NdCallbackListener<NdUserInfo>() {
                            @Override
                            public void callback(int responseCode, NdUserInfo ndUserInfo) {
                                //ignore
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        //ignore
                    }
                });
    }

    /**
     * 支付计费
     */
    public void pay(final Activity context, final NdPayInfo payInfo, final NdPayCallBack payCallBack) {

        // Every outcome reaches the caller if it gave a callback. Each non-Success state is also
        // logged as an analytics exception with the order fields, including local refusals such as
        // paying while not logged in.
        final NdPayCallBack callBackWrap = new NdPayCallBack() {

            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int errCode, String s) {
                if (payCallBack != null) {
                    payCallBack.onComplete(chargeInfo, payState, errCode, s);
                }
                if (payState != PayState.Success) {
                    Map<String, String> map = new HashMap<>();
                    map.put("cooOrderId", payInfo.getCooOrderSerial());
                    map.put("productId", payInfo.getProductId());
                    map.put("productName", payInfo.getProductName());
                    // The amount is unit price times count. orderId is added only when the pay SDK
                    // returned a ChargeInfo.
                    map.put("amount", String.valueOf(payInfo.getProductPrice() * payInfo.getProductCount()));
                    if (chargeInfo != null) {
                        map.put("orderId", chargeInfo.getOrderNo());
                    }
                    AnalyticsHelper.exceptionEvent(context, new Exception("支付失败\n" + errCode + "#" + s), "支付", new JSONObject(map).toString());
                }
            }
        };
        // Not logged in fails with code 0 and a message. A guest needs appInfo.isGuestPay to reach
        // the confirm dialog, and fails otherwise. A guest who has an email is not counted as a
        // guest by isGuest and pays normally.
        if (isLogin()) {
            if (isGuest()) {
                if (NdInternalSDK.getInstance().getAppInfo().isGuestPay()) {
                    guestPayConfirmDialog(context, payInfo, callBackWrap);
                } else {
                    callBackWrap.onComplete(null, PayState.Fail, 0, context.getString(Res.string.nd_error_pay_with_guest));
                }
            } else {
                PayManage.pay(context, payInfo, callBackWrap);
            }
        } else {
            callBackWrap.onComplete(null, PayState.Fail, 0, context.getString(Res.string.nd_error_pay_without_login));
        }
    }

    /**
     * 以下为Activity生命周期转发
     */
    public void onResume(Activity activity) {
        // Each lifecycle hook forwards to ThirdSdk and NdShareHelper; onDestroy forwards only to
        // NdPaySdk.
        ThirdSdk.onResume(activity);
        NdShareHelper.onResume(activity);
    }

    public void onStart(Activity activity) {
        ThirdSdk.onStart(activity);
        NdShareHelper.onStart(activity);
    }

    public void onStop(Activity activity) {
        ThirdSdk.onStop(activity);
        NdShareHelper.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        NdPaySdk.onDestroy();
    }

    /**
     * Every result is handed to all four receivers, whatever its requestCode.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ThirdSdk.onActivityResult(activity, requestCode, resultCode, data);
        NdPaySdk.onActivityResult(requestCode, resultCode, data);
        NdShareHelper.onActivityResult(activity, requestCode, resultCode, data);
        BaseWebPresenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onPause(Activity activity) {
        ThirdSdk.onPause(activity);
        NdShareHelper.onPause(activity);
    }

    /**
     * 分享文本
     */
    public void shareText(@NonNull final Activity activity, Share share, String shareText,
                          @NonNull final NdCallbackListener<String> listener) {
        // Maps share outcomes to listener codes: success 0, cancel -12, terminate -15, error -1.
        // An error also shows a toast built from its code, and its msg is not passed on.
        ThirdSdk.shareText(activity, share, shareText, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }

            @Override
            public void onError(int errCode, String msg) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errCode));
                listener.callback(-1, null);
            }
        });
    }


    /**
     * Uses the same outcome-to-code mapping and error toast as shareText.
     */
    public void shareURL(@NonNull final Activity activity, Share share, String shareText, String summary, Uri thumbUri, String shareUrl,
                         @NonNull final NdCallbackListener<String> listener) {
        ThirdSdk.shareURL(activity, share, shareText, summary, thumbUri, shareUrl, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }

            @Override
            public void onError(int errCode, String msg) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errCode));
                listener.callback(-1, null);
            }
        });
    }

    /**
     * Uses the same outcome-to-code mapping and error toast as shareText.
     */
    public void shareImage(@NonNull final Activity activity, Share share, Uri shareImage,
                           @NonNull final NdCallbackListener<String> listener) {
        ThirdSdk.shareImage(activity, share, shareImage, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }

            @Override
            public void onError(int errCode, String msg) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errCode));
                listener.callback(-1, null);
            }
        });
    }


    public NdUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NdUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public NdAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * A logged-in guest also counts as logged in here.
     */
    public boolean isLogin() {
        return this.userInfo != null;
    }

    public String getSessionId() {
        // Prefers the logged-in user's session and falls back to tmpSessionId, which may be null.
        return this.userInfo != null ? this.userInfo.getSessionId() : this.tmpSessionId;
    }

    public void setTmpSessionId(String tmpSessionId) {
        this.tmpSessionId = tmpSessionId;
    }

    /**
     * Double-checked creation, so callers never get null even before init; initInternalAppInfo
     * later replaces this object.
     */
    public InternalAppInfo getInternalAppInfo() {
        if (internalAppInfo == null) {
            synchronized (NdInternalSDK.class) {
                if (internalAppInfo == null) {
                    internalAppInfo = new InternalAppInfo();
                }
            }
        }
        return internalAppInfo;
    }

    public List<PlatformInfo> getExtendPlatform() {
        return extendPlatform;
    }

    /**
     * 仅VTC登录
     */
    public boolean isVtcOnly() {
        // True only when the user has exactly one third-party account, that account is VTC, and
        // the email is empty. getThirdAccountList must not return null.
        boolean rs = false;
        if (userInfo != null) {
            HashMap<Platform, String> accountList = userInfo.getThirdAccountList();
            if (accountList.size() == 1 && accountList.containsKey(Platform.VTC) && TextUtils.isEmpty(userInfo.getEmail())) {
                rs = true;
            }
        }
        return rs;
    }

    /**
     * 游客
     */
    public boolean isGuest() {
        // A user flagged as a guest stops counting as one once an email is set.
        return userInfo != null && userInfo.isGuest() && TextUtils.isEmpty(userInfo.getEmail());
    }

    /**
     * 弹出绑定弹框
     */
    public void showBindAlert(final Activity context, final NdCallbackListener<NdUserInfo> listener) {
        // Guests use the bind policy for a null platform, VTC-only users the policy for VTC, and
        // everyone else NONE. The default branch, NONE included, calls the listener at once. ALERT
        // and FORCE call it only after a dialog choice, always with code 0 and the current
        // userInfo.
        BindPolicy policy = BindPolicy.NONE;
        if (isGuest()) {
            policy = appInfo.getPlatformBindPolicy(null);
        } else if (isVtcOnly()) {
            policy = appInfo.getPlatformBindPolicy(Platform.VTC);
        }
        switch (policy) {
            default:
                if (listener != null) {
                    listener.callback(0, userInfo);
                }
                break;
            case ALERT:
                // ALERT: confirming opens the user center and calls the listener when the user
                // center reports back. Cancelling calls the listener at once.
                DialogManager.showConfirmDialog(context, 0,
                        Res.string.nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_cancel_tip, Res.string.nd_alert_bind_mail_confirm_tip,
                        new IConfirmPresenter() {

                            @Override
                            public void confirm() {
                                NdInternalSDK.this.openUserCenter(context, new NdCallbackListener<NdUserInfo>() {
                                    @Override
                                    public void callback(int responseCode, NdUserInfo ndUserInfo) {
                                        if (listener != null) {
                                            listener.callback(0, userInfo);
                                        }
                                    }
                                });
                                // The guest analytics event depends on isGuest at the moment the
                                // dialog is confirmed.
                                if (isGuest()) {
                                    AnalyticsHelper.customEvent(context, "ndsdk_guest_bind_ok",
                                            "绑定第三方，点击立即绑定", "", "游客登录");
                                }
                            }

                            @Override
                            public void cancel() {
                                if (listener != null) {
                                    listener.callback(0, userInfo);
                                }
                                if (isGuest()) {
                                    AnalyticsHelper.customEvent(context, "ndsdk_guest_bind_cancel",
                                            "绑定第三方，点击以后绑定", "", "游客登录");
                                }
                            }
                        });
                break;
            case FORCE:
                // FORCE: closable returns false and there is only a confirm action, so the user
                // must go through the user center before the listener runs.
                DialogManager.showAlertDialog(context, 0,
                        Res.string.nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_confirm_tip, new IAlertPresenter() {

                            @Override
                            public boolean closable() {
                                return false;
                            }

                            @Override
                            public void confirm() {
                                NdInternalSDK.this.openUserCenter(context, new NdCallbackListener<NdUserInfo>() {
                                    @Override
                                    public void callback(int responseCode, NdUserInfo ndUserInfo) {
                                        if (listener != null) {
                                            listener.callback(0, userInfo);
                                        }
                                    }
                                });
                                if (isGuest()) {
                                    AnalyticsHelper.customEvent(context, "ndsdk_guest_bind_ok",
                                            "绑定第三方，点击立即绑定", "", "游客登录");
                                }
                            }

                        });
                break;
        }
    }

    public boolean needAnalytics() {
        // False until initInternalAppInfo or getInternalAppInfo has created internalAppInfo.
        return internalAppInfo != null && internalAppInfo.isNeedAnalytics;
    }

    /**
     * 判断当前进程是否为主进程
     */
    private boolean isMainProcess(Context context) {
        // Finds the entry whose pid matches this process and compares its name with the
        // application's process name. The loop stops at the first pid match, and the method
        // returns false when no entry matches.
        String mainProcessName = context.getApplicationInfo().processName;
        ActivityManager m = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = m.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
            if (process.pid == android.os.Process.myPid()) {
                if (TextUtils.equals(mainProcessName, process.processName)) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * 注册生命周期回调,Activity销毁时清理其弹框
     */
    private void registerLifecycleCallbacks(Context context) {
        // ActivityLifecycleCallbacks exist from API level 14, so on older devices no callback is
        // registered.
        if (Build.VERSION.SDK_INT >= 14) {
            Application app;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                app = activity.getApplication();
            } else if (context instanceof Application) {
                app = (Application) context;
            } else {
                // Any other Context is resolved through its application context.
                app = (Application) context.getApplicationContext();
            }
            if (mLifecycleCallbacks == null) {
                mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Dialogs held by DialogManager for a destroyed Activity are cleared.
                        DialogManager.clearByContext(activity);
                    }
                };
            }
            // Unregistering first keeps one registration even when init runs several times.
            app.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            app.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    /**
     * Steps run in order on the calling thread. initPaySdk reads appInfo, so it needs init to have
     * set appInfo first. Network setup runs 500 ms later on a background HandlerThread, so the
     * init listener is called from Request.init, not before this method returns.
     */
    private void initInternal(final Context context, final NdCallbackListener<Void> listener) {
        Res.init(context);
        registerLifecycleCallbacks(context);
        //第三方平台初始化
        ThirdSdk.init(context);

        //初始化内部应用配置信息
        initInternalAppInfo(context);

        //支付计费初始化
        initPaySdk(context);

        //分享
        NdShareHelper.init(context);

        //网络初始化
        final HandlerThread initThread = new HandlerThread("init[SDK]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        initThread.start();
        Handler subThreadHandler = new Handler(initThread.getLooper());
        // The init-finish listener is registered before Request.init, so it is already in place
        // when initialization reports completion; analytics then starts in test mode when
        // appInfo.isDebug is true.
        subThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //监听SDK初始化完成
                NdOverseasComCallback.setOnInitFinishListener(new OnInitFinishListener() {
                    @Override
                    public void onInitFinish() {
                        boolean isTest = false;
                        if (appInfo != null) {
                            isTest = appInfo.isDebug();
                        }
                        AnalyticsHelper.init(context, isTest);
                    }
                });
                Request.init(context, listener);
            }
        }, 500);
    }

    private void initPaySdk(final Context context) {
        // The debug flag and the pay key both come from appInfo, so this must run after init has
        // set it.
        NdPaySdk.setDebug(appInfo.isDebug());
        NdPaySdk.init(appInfo.getPayAppKey());
        // Log events raised by the pay SDK are uploaded through Request.uploadLog, and the upload
        // result is ignored.
        NdPaySdk.setNotifyUploadLogListener(new INotifyUploadLog() {
            @Override
            public void upload(String eventCode, String eventName, String eventLog, String logType) {
                Request.uploadLog(context, new NdCallbackListener<String>() {
                    @Override
                    public void callback(int responseCode, String s) {

                    }
                }, eventCode, eventName, eventLog, logType);
            }
        });
    }

    /**
     * 初始化内部应用配置信息
     */
    private void initInternalAppInfo(Context context) {
        // Screen size is read in pixels from the application's display metrics once, at init, so
        // later size changes are not reflected. desKey is taken from a new DESede instance.
        internalAppInfo = new InternalAppInfo();
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        internalAppInfo.screenHeight = dm.heightPixels;
        internalAppInfo.screenWidth = dm.widthPixels;
        DESede desEncode = new DESede();
        internalAppInfo.desKey = desEncode.getKey();
    }

    /**
     * Null when logged out or when the user has no open id.
     */
    public String getThirdPlatformOpenId() {
        String rs = null;
        if (isLogin()) {
            NdUserInfo ndUserInfo = getUserInfo();
            if (ndUserInfo != null) {
                rs = ndUserInfo.getThirdPlatformOpenId();
            }
        }
        return rs;
    }

    /**
     * 获得第三方登录平台
     */
    public Platform getThirdPlatform() {
        // Null when logged out; otherwise the platform held by the user info.
        Platform p = null;
        if (isLogin()) {
            NdUserInfo ndUserInfo = getUserInfo();
            if (ndUserInfo != null) {
                p = ndUserInfo.getPlatform();
            }
        }
        return p;
    }

    /**
     * Logged in: the fetched token's result data is appended after "?" and the dialog opens with
     * the access token. If the result is null, no dialog opens but the listener is still called.
     * Logged out: url "x" and gameParam "k=1" open "x?k=1" with an empty token, and the listener
     * gets 0 with "".
     */
    public void openWebTokenDialog(final Activity activity, final String url, String gameParam, final NdCallbackListener<String> listener) {
        if (isLogin()) {
            Request.getWebToken(activity, gameParam, new NdCallbackListener<WebTokenResult>() {
                @Override
                public void callback(int responseCode, WebTokenResult result) {
                    String newUrl = url;
                    if (result != null) {
                        newUrl = newUrl + "?" + result.getResultData();
                        DialogManager.showDialog(WebTokenDialog.class, activity,
                                new Class[]{String.class, String.class},
                                new Object[]{newUrl, result.getAccessToken()});
                    }
                    if (listener != null) {
                        // The listener receives the wrapper's getResult, not the WebTokenResult
                        // itself, together with the request's response code.
                        listener.callback(responseCode, this.getResult());
                    }
                }
            });
        } else {
            String newUrl = url + "?" + gameParam;
            DialogManager.showDialog(WebTokenDialog.class, activity,
                    new Class[]{String.class, String.class},
                    new Object[]{newUrl, ""});
            if (listener != null) {
                listener.callback(0, "");
            }
        }
    }

    /**
     * The intent must carry an action, because a switch on a null String throws
     * NullPointerException. Unknown actions do nothing and never call the listener.
     */
    public void extraAction(Context context, Intent intent, NdCallbackListener<String> listener) {
        String act = intent.getAction();
        switch (act) {
            case "ACTION_MORE_USER_INFO":
                actionMoreUserInfo(listener);
                break;
            default:
                break;
        }
    }

    /**
     * Always reports code 0: an empty string when there is no user or toJson returns null,
     * otherwise the user info as JSON text.
     */
    private void actionMoreUserInfo(NdCallbackListener<String> listener) {
        NdUserInfo ndUserInfo = getUserInfo();
        if (ndUserInfo == null) {
            listener.callback(0, "");
        } else {
            JSONObject jsonObject = ndUserInfo.toJson();
            if (jsonObject == null) {
                listener.callback(0, "");
            } else {
                listener.callback(0, jsonObject.toString());
            }
        }
    }
}
