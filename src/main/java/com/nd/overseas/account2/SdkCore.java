/*
 * Serves as the shared entry point the game calls for setup, login, sharing, payment and web-token
 * pages. It holds the app configuration, the logged-in user and a lazily created AccountInfo. It
 * forwards each request to the third-party facade, the pay SDK, the request layer or a dialog.
 * init does quick setup on the caller's thread, then runs InitTask on a background thread. Login
 * results pass through onLoginSuccess and the bind-policy check before the caller's callback sees
 * them. pay wraps the caller's callback so that failures and cancels are also sent to analytics.
 */
package com.nd.overseas.account2;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.crypto.DesCipher;
import com.nd.overseas.api.model.AccountResult;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ShareReflector;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.SimpleViewListener;
import com.nd.overseas.util.AccountPrefs;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.SimUtils;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.NdPaySdk;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.model.PayState;
import com.nd.overseas.request.util.NdErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * SDK核心类
 */
public class SdkCore {

    private static final String TAG = "SdkCore";

    /**
     * The logged-in user. Null means logged out, which is the only test isLoggedIn makes, and
     * logout sets it back to null.
     */
    NdUserInfo userInfo;
    NdAppInfo appInfo;
    /**
     * Created on first use by getSdkState. isStateFlagSet reads this field directly, so before
     * that first call it sees null and reports false.
     */
    private AccountInfo sdkState;
    /**
     * Returned by getSessionId only while userInfo is null. Once a user is logged in, the user's
     * own session id wins.
     */
    private String sessionId;
    /**
     * Stays null until the first addExtendPlatform call, so getExtendPlatforms can return null.
     */
    private List<LoginInfo> extendPlatforms;
    /**
     * Built once and reused, so that registerLifecycleCallbacks can unregister the same object
     * before registering it again.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private static SdkCore instance;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two threads
     * racing on the first call from each creating an instance.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized(SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public String getSdkVersion() {
        return "2.3.5.210426";
    }

    public SdkCore() {
    }

    /**
     * In a process other than the main one, this reports code 0 and returns without storing
     * appInfo, so the setters below do nothing there. In the main process it throws on invalid app
     * info. Otherwise it returns true at once, and the listener hears the real result later from
     * InitTask.
     */
    public boolean init(Context context, NdAppInfo appInfo, NdCallbackListener<Void> listener) {
        if(!isMainProcess(context)) {
            if(listener != null)
                listener.callback(0, null);
            Log.d(TAG, "非主进程，无需初始化");
            return true;
        }
        if(appInfo.invalid()) {
            throw new RuntimeException("init app info invalid,please check!");
        }
        this.appInfo = appInfo;
        initSdk(context, listener);
        return true;
    }

    /**
     * Finds the running process whose pid matches this one and compares its name with the
     * application's processName. It returns false when no entry matches or the names differ.
     */
    private boolean isMainProcess(Context context) {
        String packageName = context.getApplicationInfo().processName;
        ActivityManager activityManager = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = activityManager.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessesList) {
            if(appProcess.pid == android.os.Process.myPid()){
                if (TextUtils.equals(packageName,appProcess.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the quick setup steps on the caller's thread. It then posts InitTask to a new
     * background HandlerThread 500 ms later, so init returns before the listener is called.
     */
    private void initSdk(final Context context, NdCallbackListener<Void> listener) {
        Res.init(context);// 资源初始化
        ThemeRes.init(context,  appInfo != null ? appInfo.getTheme() : null);
        registerLifecycleCallbacks(context);
        ThirdFacade.init(context);
        initSdkState(context);
        ShareReflector.initNdShare(context);
        final NdCallbackListener<Void> finalListener = listener == null ? new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                if (code != 0) {
                    if (!TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(context, getResult());
                    }
                }
            }
        } : listener;
        HandlerThread handlerThread = new HandlerThread("init[SDK]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(new InitTask(this, context, finalListener), 500); //延时500ms在后台线程执行初始化
    }

    /**
     * 初始化支付SDK并设置日志上传回调
     */
    void initPaySdk(final Context context) {
        NdPaySdk.init(context, appInfo.isDebug());
        NdPaySdk.setNotifyUploadLogListener(new INotifyUploadLog() {
            @Override
            public void upload(String type, String title, String content, String extra) {
                Requests.uploadLog(context, new NdCallbackListener<String>() {
                    @Override
                    public void callback(int code, String data) {
                    }
                }, type, title, content, extra);
            }
        });
    }

    /**
     * Writes the application's display height into loginCount, the display width into loginType,
     * and a new DesCipher key into iconBytes of the shared AccountInfo.
     */
    private void initSdkState(Context context) {
        AccountInfo accountInfo = getSdkState();
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        accountInfo.loginCount = displayMetrics.heightPixels;
        accountInfo.loginType = displayMetrics.widthPixels;
        accountInfo.iconBytes = new DesCipher().getKey();
    }

    /**
     * Lifecycle callbacks exist only from API 14. On older versions nothing is registered here,
     * and dialogs are not closed when their activity is destroyed.
     */
    private void registerLifecycleCallbacks(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application application = null;
            // Resolves the Application from an Activity, from an Application itself, or from any
            // other context's application context.
            if (context instanceof Activity) {
                application = ((Activity)context).getApplication();
            } else if (context instanceof Application) {
                application = (Application)context;
            } else {
                application = (Application)context.getApplicationContext();
            }

            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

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
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    // Closes the dialogs DialogManager holds for the destroyed activity, so they
                    // are not left on a dead window.
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        DialogManager.closeDialogsOf(activity);
                    }

                };
            }
            // Unregistering first means a repeated init registers the callbacks once, not twice.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * This setter and the ones below only change appInfo. They do nothing if init has not stored
     * it yet.
     */
    public void setShowNotch(boolean show) {
        if (appInfo != null) {
            appInfo.setShowNotch(show);
        }
    }

    /**
     * 游戏显示第三方登陆
     */
    public void setShowThirdLogin(boolean visible) {
        if (appInfo != null) {
            appInfo.setShowThirdLogin(visible);
        }
    }

    public void setShowGuestLogin(boolean visible) {
        if (appInfo != null) {
            appInfo.setShowGuestLogin(visible);
        }
    }

    /**
     * 设置默认显示的第三方登录列表
     */
    public void setDefaultThirdLoginList(Context context, List<Platform> list) {
        // After the list is replaced, the resulting list is passed to SdkUtil.filterVtcLogin with
        // the context. The add and apply variants below do the same.
        if (appInfo != null) {
            appInfo.setDefaultThirdLoginList(list);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * 添加默认显示的第三方登录列表
     */
    public void addDefaultThirdLoginList(Context context, Platform ... platforms) {
        if (appInfo != null) {
            appInfo.addDefaultThirdLoginList(platforms);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * 应用默认整套第三方登录列表
     */
    public void applyDefaultThirdLogin(Context context) {
        if (appInfo != null) {
            appInfo.setAllDefaultThirdLoginList();
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * 设置登录界面关闭按钮是否可见
     */
    public void setShowLoginCloseIcon(boolean visible) {
        if (appInfo != null) {
            appInfo.setShowLoginCloseIcon(visible);
        }
    }

    /**
     * 设置邮箱绑定告警是否可见
     */
    public void setShowBindEmailAlert(boolean visible) {
        if (appInfo != null) {
            appInfo.setShowBindEmailAlert(visible);
        }
    }

    /**
     * Never returns null. It creates the state on first call, using the same lock-and-recheck
     * pattern as getInstance.
     */
    public AccountInfo getSdkState() {
        if (sdkState == null) {
            synchronized (SdkCore.class) {
                if (sdkState == null) {
                    sdkState = new AccountInfo();
                }
            }
        }
        return sdkState;
    }

    /**
     * Third-party and share modules always get resume. The pay SDK is resumed only while the
     * shared state's guest flag is set.
     */
    public void onActivityResume(Activity activity) {
        ThirdFacade.onResume(activity);
        ShareReflector.forwardOnResume(activity);
        AccountInfo accountInfo = getSdkState();
        if (accountInfo != null && accountInfo.guest) {
            NdPaySdk.onResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        ThirdFacade.onPause(activity);
        ShareReflector.forwardOnPause(activity);
    }

    public void onActivityStart(Activity activity) {
        ThirdFacade.onStart(activity);
        ShareReflector.forwardOnStart(activity);
    }

    public void onActivityStop(Activity activity) {
        ThirdFacade.onStop(activity);
        ShareReflector.forwardOnStop(activity);
    }

    /**
     * Only the pay SDK is told about the destroy here. Dialog cleanup happens in the lifecycle
     * callback instead.
     */
    public void onActivityDestroy(Activity activity) {
        NdPaySdk.onDestroy();
    }

    /**
     * Hands the result to the third-party facade, the pay SDK and the share module in turn. It
     * then gives it to the dialog DialogManager reports as current, if there is one.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        ThirdFacade.onActivityResult(activity, requestCode, resultCode, data);
        NdPaySdk.onActivityResult(requestCode, resultCode, data);
        ShareReflector.forwardOnActivityResult(activity, requestCode, resultCode, data);
        BaseDialog dialog = DialogManager.getCurrentDialog();
        if(dialog != null)
            dialog.onActivityResult(activity, requestCode, resultCode, data);
    }

    public List<LoginInfo> getExtendPlatforms(){
        return extendPlatforms;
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
     * Prefers the logged-in user's session id. The value set through setSessionId is used only
     * while logged out.
     */
    public String getSessionId() {
        return userInfo != null ? userInfo.getSessionId() : sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Clears the local user before the server call, so the SDK counts as logged out whatever that
     * request returns. cleanConfig also saves an empty auto-login token in AccountPrefs.
     */
    public void logout(Activity activity, boolean cleanConfig) {
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        if (cleanConfig) {
            AccountPrefs.saveAutoToken(activity, "");
        }
        Requests.logout(activity, null);
        ThirdFacade.logout();
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /**
     * Returns null when no user is logged in. The same holds for getThirdPlatformOpenId.
     */
    public Platform getLoginPlatform() {
        NdUserInfo ndUserInfo = null;
        if(isLoggedIn() && (ndUserInfo = getUserInfo())!=null) {
            return ndUserInfo.getPlatform();
        }
        return null;
    }

    public String getThirdPlatformOpenId() {
        NdUserInfo ndUserInfo = null;
        if(isLoggedIn() && (ndUserInfo = getUserInfo())!=null) {
            return ndUserInfo.getThirdPlatformOpenId();
        }
        return null;
    }

    /**
     * Maps share outcomes to callback codes: success 0, error -1 plus a toast of the error text,
     * cancel -12, terminate -15. Data is always null, and callback must be non-null because it is
     * called unchecked.
     */
    public void share(Activity activity, Share share, String text, NdCallbackListener<String> callback) {
        ThirdFacade.shareText(activity, share, text, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                callback.callback(0, null);
            }

            @Override
            public void onError(int error, String message, String detail) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, error));
                callback.callback(-1, null);
            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                callback.callback(-15, null);
            }
        });
    }

    /**
     * Uses the same outcome-to-code mapping as share, for a text, title, image Uri and link sent
     * through shareUrl.
     */
    public void shareWithMedia(Activity activity, Share share, String text, String title, Uri bitmapUri, String link, NdCallbackListener<String> callback) {
        ThirdFacade.shareUrl(activity, share, text, title, bitmapUri, link, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                callback.callback(0, null);
            }

            @Override
            public void onError(int error, String message, String detail) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, error));
                callback.callback(-1, null);
            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                callback.callback(-15, null);
            }
        });
    }

    /**
     * Uses the same outcome-to-code mapping as share, for an image-only share.
     */
    public void shareImage(Activity activity, Share share, Uri bitmapUri, NdCallbackListener<String> callback) {
        ThirdFacade.shareImage(activity, share, bitmapUri, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                callback.callback(0, null);
            }

            @Override
            public void onError(int error, String message, String detail) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, error));
                callback.callback(-1, null);
            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                callback.callback(-15, null);
            }
        });
    }

    /**
     * When logged in, it fetches a web token and opens WebTokenDialog on the url plus "?" plus the
     * token's query string, with the token as the second argument. For example, "page" and "a=1"
     * give "page?a=1". The callback receives the request code and result text even when data is
     * null and no dialog opens.
     */
    public void openWebToken(Activity activity, String url, String scope, final NdCallbackListener<String> callback) {
        if(isLoggedIn()) {
            Requests.getWebToken(activity, scope, new NdCallbackListener<AccountResult>(){
                @Override
                public void callback(int code, AccountResult data) {
                    String reUrl = url;
                    String webTokenStr;
                    if(data != null) {
                        webTokenStr = data.getQueryString();
                        reUrl += "?" + webTokenStr;
                        DialogManager.showDialogWithArgs(WebTokenDialog.class, activity, new Class[] {String.class, String.class}, new Object[] {reUrl, data.getToken()});
                    }
                    if(callback != null)
                        callback.callback(code, getResult());
                }
            });
        } else {
            // When logged out, the scope itself is appended as the query and the token passed is
            // empty. The callback gets code 0 at once.
            String reUrl = url;
            reUrl += "?" + scope;
            DialogManager.showDialogWithArgs(WebTokenDialog.class, activity, new Class[] {String.class, String.class}, new Object[] {reUrl, ""});
            if(callback != null)
                callback.callback(0, "");
        }
    }

    /**
     * This setter and the two below only store the listener in CallbackRegistry.
     */
    public void setSessionInvalidListener(OnSessionInvalidListener listener) {
        CallbackRegistry.setSessionInvalidListener(listener);
    }

    public void setRegisterListener(OnRegisterListener listener) {
        CallbackRegistry.setRegisterListener(listener);
    }

    public void setAnalyticsEventListener(OnAnalyticsEventListener listener) {
        CallbackRegistry.setAnalyticsEventListener(listener);
    }

    /**
     * 添加扩展的第三方登录平台，登录回调不可为空
     */
    public void addExtendPlatform(String pluginAppId, int platformType, boolean p2ndGuide, ExtendLoginCallback loginCallback) {
        if(loginCallback == null) {
            throw new RuntimeException("addExtendPlatform loginCallback cannot be null ,please check!");
        }
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAppId(pluginAppId);
        loginInfo.setType(platformType);
        loginInfo.setEnabled(p2ndGuide);
        loginInfo.setCallback(loginCallback);
        if(extendPlatforms == null)
            extendPlatforms = new ArrayList<>();
        extendPlatforms.add(loginInfo);
    }

    /**
     * Returns null, not an empty list, when the facade has no login infos. A VTC entry is kept
     * only when SimUtils.isSimPrefix452 is true for the context. Every other platform is kept.
     */
    public List<Platform> getPlatformList(Context context) {
        Set<LoginInfo> loginInfos = ThirdFacade.getLoginInfos();
        if (loginInfos == null || loginInfos.isEmpty()) {
            return null;
        }

        List<Platform> platformList = new ArrayList<>();
        for (LoginInfo loginInfo : loginInfos) {
            if (loginInfo == null) {
                continue;
            }
            if (Platform.VTC != loginInfo.getPlatform()
                    || (Platform.VTC == loginInfo.getPlatform() && SimUtils.isSimPrefix452(context))) {
                platformList.add(loginInfo.getPlatform());
            }
        }
        // Sorts ascending by platform code, so codes 3 and 1 come out as 1, 3.
        Collections.sort(platformList, new Comparator<Platform>() {
            @Override
            public int compare(Platform o1, Platform o2) {
                return o1.getCode() - o2.getCode();
            }
        });
        return platformList;
    }

    public void setLogPath(String path) {
        NdPaySdk.setLogPath(path);
    }

    /**
     * True only when the user's third-account map has exactly one entry, that entry is
     * Platform.VTC, and the email is empty. VTC plus a second platform, or VTC with an email,
     * gives false.
     */
    public boolean isOnlyVtcBound() {
        boolean onlyVtc = false;
        if (userInfo != null) {
            HashMap<Platform, String> hashMap = userInfo.getThirdAccountList();
            if (hashMap.size() == 1 && hashMap.containsKey(Platform.VTC) && TextUtils.isEmpty(userInfo.getEmail())) {
                onlyVtc = true;
            }
        }
        return onlyVtc;
    }

    public boolean isGuestWithoutEmail() {
        return userInfo != null && userInfo.isGuest() && TextUtils.isEmpty(userInfo.getEmail());
    }

    public boolean isStateFlagSet() {
        AccountInfo accountInfo = sdkState;
        return accountInfo != null && accountInfo.needBind;
    }

    /**
     * 检测用户绑定状态，如果需要绑定，显示绑定提示需要的一些信息
     */
    public void checkBindPolicy(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        BindPolicy policy = BindPolicy.NONE;
        if (isGuestWithoutEmail()) {
            policy = appInfo.getPlatformBindPolicy(null);
        } else if (isOnlyVtcBound()) {
            policy = appInfo.getPlatformBindPolicy(Platform.VTC);
        }
        switch (policy) {
            case ALERT:
                // ALERT shows a confirm dialog with a cancel choice. The callback is handed to
                // GuestBindCancelListener rather than called here.
                DialogLauncher.showConfirmDialog(activity, 0, Res.string.nd_alert_bind_mail_content, Res.string.nd_alert_bind_mail_cancel_tip, Res.string.nd_alert_bind_mail_confirm_tip, new GuestBindCancelListener(this, activity, callback));
                break;
            case FORCE:
                // FORCE shows an alert with only a confirm button. The callback goes to
                // GuestBindListener.
                DialogLauncher.showAlertDialog(activity, 0, Res.string.nd_alert_bind_mail_content, Res.string.nd_alert_bind_mail_confirm_tip, new GuestBindListener(this, activity, callback));
                break;
            case NONE:
            default:
                // With no bind needed, the caller gets code 0 and the stored user right away.
                if(callback != null)
                    callback.callback(0, userInfo);
        }
    }

    /**
     * A logged-in user gets the user center dialog with the caller's callback. Otherwise a forced
     * fast login runs, and its success is turned into ND_COM_PLATFORM_SWITCH_ACCOUNT carrying this
     * object's userInfo field rather than the shadowing parameter.
     */
    public void requireLogin(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        if(isLoggedIn()) {
            DialogLauncher.showUserCenterDialog(activity, false, callback);
        } else {
            showFastLoginDialogForced(activity, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo userInfo) {
                    if(code == 0) {
                        callback.callback(NdErrorCode.ND_COM_PLATFORM_SWITCH_ACCOUNT, SdkCore.this.userInfo);
                    } else {
                        callback.callback(code, userInfo);
                    }
                }
            });
        }
    }

    /**
     * Shows the fast-login dialog with a false flag, while the forced variant below passes true.
     * Each copies the listener's result text onto the caller's callback first. Success goes
     * through onLoginSuccess, and any other code goes straight back to the caller.
     */
    public void showFastLoginDialog(final Activity activity, final NdCallbackListener<NdUserInfo> callback) {
        NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>(){
            @Override
            public void callback(int code, NdUserInfo userInfo) {
                callback.setResult(getResult());
                if(code == 0) {
                    onLoginSuccess(activity, callback, userInfo);
                } else {
                    callback.callback(code, userInfo);
                }
            }
        };
        DialogManager.showDialogWithArgs(FastLoginListDialog.class, activity, new Class[] {boolean.class, NdCallbackListener.class}, new Object[] {false, listener});
    }

    public void showFastLoginDialogForced(final Activity activity, final NdCallbackListener<NdUserInfo> callback) {
        NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>(){
            @Override
            public void callback(int code, NdUserInfo userInfo) {
                callback.setResult(getResult());
                if(code == 0) {
                    onLoginSuccess(activity, callback, userInfo);
                } else {
                    callback.callback(code, userInfo);
                }
            }
        };
        DialogManager.showDialogWithArgs(FastLoginListDialog.class, activity, new Class[] {boolean.class, NdCallbackListener.class}, new Object[] {true, listener});
    }

    /**
     * The bind-policy check runs first, and in the NONE case that delivers code 0 to the caller
     * before the steps below. uin and userName are read from the singleton's stored user, not the
     * parameter, so that user must already be set whenever the parameter is non-null.
     */
    private void onLoginSuccess(Activity activity, NdCallbackListener<NdUserInfo> callback, NdUserInfo userInfo) {
        checkBindPolicy(activity, callback);
        String uin = "";
        String userName ="";
        if(userInfo != null) {
            uin = SdkCore.getInstance().getUserInfo().getUin();
            // Fires the register callback only when getIsNewUser is 1.
            if(userInfo.getIsNewUser() == 1) {
                CallbackRegistry.fireRegister();
            }
            userName = SdkCore.getInstance().getUserInfo().getUserName();
        }
        AnalyticsHelper.loginEvent(activity, uin, "");
        NdPaySdk.postLocalPayOrder(activity);
        // Queries bind status for the user name. On a non-zero code it clears both cached platform
        // lists on the current user, if one is still logged in.
        Requests.queryBindStatus(activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                if (code != 0 && getInstance().getUserInfo() != null) {
                    getInstance().getUserInfo().cleanHasBindPlatform();
                    getInstance().getUserInfo().cleanUnBindPlatform();
                }
            }
        }, userName);
    }

    /**
     * The wrapper passes each result to the caller first and then builds the analytics map. amount
     * is the product price times the count. Fail is reported with level 1 and Cancel with level 3,
     * while success is not reported. payInfo must be non-null because the wrapper reads it.
     */
    public void pay(final Activity activity, final NdPayInfo payInfo, final NdPayCallBack payCallback) {
        NdPayCallBack payCallBack2 = new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo info, PayState state, int code, String detail) {
                if(payCallback != null)
                    payCallback.onComplete(info, state, code, detail);
                Map<String, String> map = new HashMap<>();
                map.put("cooOrderId", payInfo.getCooOrderSerial());
                map.put("productId", payInfo.getProductId());
                map.put("productName", payInfo.getProductName());
                map.put("amount", String.valueOf(payInfo.getProductPrice() * payInfo.getProductCount()));
                if (info != null) {
                    map.put("orderId", info.getOrderNo());
                }
                if (state == PayState.Fail) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("支付失败\n" + code + "#" + detail), 1, "支付", new JSONObject(map).toString());
                } else if (state == PayState.Cancel) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("支付取消\n" + code + "#" + detail), 3, "支付", new JSONObject(map).toString());
                }
            }
        };
        // When logged out, or a guest without email is blocked from paying, a Fail is produced at
        // once with code 0 and a localized message. No payment starts.
        if(isLoggedIn()) {
            if(isGuestWithoutEmail()) {
                if(SdkCore.getInstance().getAppInfo().isGuestPay()) {
                    showLinkAccountPayDialog(activity, payInfo, payCallBack2);
                } else {
                    payCallBack2.onComplete(null, PayState.Fail, 0, activity.getString(Res.string.nd_error_pay_with_guest));
                }

            } else {
                PaymentHelper.startPay(activity, payInfo, payCallBack2);
            }
        } else {
            payCallBack2.onComplete(null, PayState.Fail, 0, activity.getString(Res.string.nd_error_pay_without_login));
        }
    }

    /**
     * The user's choice in this dialog is handled by PayTask.
     */
    private void showLinkAccountPayDialog(Activity activity, NdPayInfo payInfo, NdPayCallBack payCallback) {
        DialogLauncher.showConfirmDialog(activity, Res.string.nd_link_account, Res.string.nd_alert_pay_content, Res.string.nd_pay_continue, Res.string.nd_pay_bind, new PayTask(this, activity, payInfo, payCallback));
    }

    /**
     * The caller's callback is invoked before the bind alert. That alert appears only on Success,
     * and payCallback must be non-null.
     */
    void payWithBindPrompt(final Activity activity, NdPayInfo payInfo, final NdPayCallBack payCallback) {
        PaymentHelper.startPay(activity, payInfo, new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState state, int code, String detail) {
                payCallback.onComplete(chargeInfo, state, code, detail);
                if (PayState.Success == state) {
                    showPayBindAlert(activity);
                }
            }
        });
    }

    /**
     * Cancel does nothing. Confirm calls requireLogin with an empty callback, which opens the user
     * center while a user is logged in and a forced fast login otherwise.
     */
    private void showPayBindAlert(final Activity activity) {
        DialogLauncher.showConfirmDialog(activity, 0, Res.string.nd_alert_pay_content, Res.string.nd_pay_later_bind, Res.string.nd_pay_bind, new SimpleViewListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
                getInstance().requireLogin(activity, new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int code, NdUserInfo userInfo) {

                    }
                });
            }
        });
    }

    /**
     * Routes by the intent's action string. An action not listed here is ignored, and the listener
     * is never called for it.
     */
    public void dispatchAction(final Context context, Intent intent, final NdCallbackListener<String> listener) {
        switch(intent.getAction()) {
            case "OPEN_BIND_THIRD_PLATFORM_DIALOG":
                openBindThirdPlatformDialog(context, intent, listener);
                break;
            case "OPEN_THIRD_PLATFORM_INFO":
                openThirdBindInfoDialog(context, intent, listener);
                break;
            case "ACTION_MORE_USER_INFO":
                getUserInfoJson(listener);
                break;
            case "GET_HAS_BIND_THIRD_PLATFORM_LIST":
                checkThirdBindList(context, listener);
                break;
            case "SET_FORGET_PWD_URL":
                setForgetPwdUrl2(intent, listener);
                break;
            case "SET_ANALY_EVENT_LISTENER":
                // Each analytics event is wrapped as JSON with eventType and the parsed eventJson
                // object, then sent with code 0. If eventJson does not parse, the exception is
                // swallowed and that event is dropped.
                setAnalyticsEventListener(new OnAnalyticsEventListener() {
                    @Override
                    public void onAnalyticsEvent(String eventType, String eventJson) {
                        try {
                            if (listener != null) {
                                JSONObject mapJson =  new JSONObject();
                                JSONObject jsonObject = new JSONObject(eventJson);
                                mapJson.put("eventType", eventType);
                                mapJson.put("eventJson", jsonObject);
                                listener.callback(0, mapJson.toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            default:
        }
    }

    /**
     * Reports code 0 with an empty string when no user is logged in or toJson gives null.
     * Otherwise the user's JSON text is sent.
     */
    private void getUserInfoJson(NdCallbackListener<String> callback) {
        NdUserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            callback.callback(0, "");
            return;
        }

        JSONObject jsonObject = userInfo.toJson();
        if (jsonObject == null) {
            callback.callback(0, "");
            return;
        }

        String jsonStr = jsonObject.toString();
        callback.callback(0, jsonStr);
    }

    /**
     * The context is cast to Activity, so this action needs an Activity context. The three extras
     * are passed to the dialog constructor in this order, with the listener last.
     */
    private void openBindThirdPlatformDialog(Context context, Intent intent, NdCallbackListener<String> callback) {
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        String extra = intent.getStringExtra("activityExtra");
        DialogManager.showDialogWithArgs(BindThirdPlatformListDialog.class, (Activity)context, new Class[] {String.class, String.class, String.class, NdCallbackListener.class}, new Object[] {url, gameParam, extra, callback});
    }

    /**
     * A missing thirdPlatformType extra becomes -1 and a missing messageResId becomes 0. Missing
     * string extras are passed as null.
     */
    private void openThirdBindInfoDialog(Context context, Intent intent, NdCallbackListener<String> callback) {
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        int thirdPlatformType = intent.getIntExtra("thirdPlatformType", -1);
        String activityExtra = intent.getStringExtra("activityExtra");
        String message = intent.getStringExtra("message");
        int messageResId = intent.getIntExtra("messageResId", 0);
        String activityDetail = intent.getStringExtra("activityDetail");
        DialogManager.showDialogWithArgs(ThirdBindInfoDialog.class, (Activity)context, new Class[] {String.class, String.class, int.class, String.class, String.class, int.class, String.class, NdCallbackListener.class}, new Object[] {url, gameParam, thirdPlatformType, activityExtra, message, messageResId, activityDetail, callback});
    }

    /**
     * When the user already has a non-empty cached bound list, it reports at once. Otherwise,
     * including when logged out with an empty user name, it queries the server first.
     */
    private void checkThirdBindList(final Context context, final NdCallbackListener<String> listener) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.callback(0, SdkUtil.thirdPlatformListToString(true));
                }
            }
        };
        List<PlatformBindInfo> list = null;
        String userName = "";
        if (userInfo != null) {
            list = userInfo.getHasBindPlatformList();
            userName = userInfo.getUserName();
        }
        if (list == null || list.isEmpty()) {
            Requests.queryBindStatus(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    // On success the runnable reports the list text from SdkUtil. On failure it
                    // shows any result text as a toast, clears both cached lists, and reports the
                    // code with that text.
                    if (code == 0) {
                        runnable.run();
                    } else {
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        if (getInstance().getUserInfo() != null) {
                            getInstance().getUserInfo().cleanHasBindPlatform();
                            getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                        if (listener != null) {
                            listener.callback(code, getResult());
                        }
                    }
                }
            }, userName);
        } else {
            runnable.run();
        }
    }

    /**
     * listener must be non-null. It gets code -1 and "no init" when appInfo is not set yet. A
     * missing extra stores a null url.
     */
    private void setForgetPwdUrl2(Intent intent, NdCallbackListener<String> listener) {
        String url = intent.getStringExtra("forgetPwdUrl");
        if (getInstance().getAppInfo() != null) {
            getInstance().getAppInfo().setForgetPwdUrl(url);
            listener.callback(0, "");
        } else {
            listener.callback(-1, "no init");
        }
    }

}
